/*
 * Turns a time signature and the chosen beat division into a grouping menu and an int pattern
 * holding one code per pulse. A caller passes the signature, the divider and subBeat arrays and
 * the selected indices through the constructor or updateValues, reads labels from
 * getBeatGroupingList, then asks getGroupingType for the pattern. Both go through
 * getGroupingTypeIndex, which maps the stored state to a numeric code: without a selection it
 * picks the menu, with one it picks the pattern. getBeatGroupingList resets selectedGroupingType
 * to 0, so a choice must be stored with updateValues after the menu is built.
 */
package com.bratevio.metronomo;

import java.util.ArrayList;

class BeatGroupingBuilder {

    private int numerator;
    private int denominator;
    /**
     * Copies of the caller's arrays, read together at selectedBeatDivision; that index must be
     * valid in both, or getGroupingTypeIndex throws ArrayIndexOutOfBoundsException.
     */
    private int[] beatDivider;
    private int[] subBeats;
    private int selectedBeatDivision;
    /**
     * Position in the menu returned by getBeatGroupingList, 0 being "none"; the same value selects
     * different patterns depending on the menu, for instance in 5/4 with and without triplets.
     */
    private int selectedGroupingType;

    public BeatGroupingBuilder(int time_signature_numerator, int time_signature_denominator, int[] beatDivider, int[] subBeats, int selectedBeatDivision, int selectedGroupingType) {
        updateValues(time_signature_numerator, time_signature_denominator, beatDivider, subBeats, selectedBeatDivision, selectedGroupingType);
    }

    /**
     * Clones both arrays, so later changes to the caller's arrays leave this builder unchanged; a
     * null array throws here.
     */
    public void updateValues(int time_signature_numerator, int time_signature_denominator, int[] beatDivider, int[] subBeats, int selectedBeatDivision, int selectedGroupingType) {
        this.numerator = time_signature_numerator;
        this.denominator = time_signature_denominator;
        this.beatDivider = beatDivider.clone();
        this.subBeats = subBeats.clone();
        this.selectedBeatDivision = selectedBeatDivision;
        this.selectedGroupingType = selectedGroupingType;
    }

    public int getSelectedGroupingType() {return selectedGroupingType;}

    /**
     * Always puts "none" at position 0 and appends options by menu code; the codes 3, 5 and 12 are
     * never returned without a selection, so they have no menu case.
     */
    public String[] getBeatGroupingList() {
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add("none");
        switch (getGroupingTypeIndex(false)) {
            case 1:
                stringList.add("shuffle");
                break;
            case 2:
                stringList.add("3 + 2");
                stringList.add("2 + 3");
                break;
            // 5/4 in triplets: positions 1 to 5 match the selection codes 1 to 5 returned by
            // getGroupingTypeIndex(true).
            case 4:
                stringList.add("shuffle");
                stringList.add("3 + 2");
                stringList.add("2 + 3");
                stringList.add("3 + 2 (shuffle)");
                stringList.add("2 + 3 (shuffle)");
                break;
            // x/8 menus put "quarter" at position 1, which the selection check maps to 6; the
            // second option of 6, 7, 9 or 12 over 8 maps to 7, 8, 9 or 10.
            case 6:
                stringList.add("quarter");
                break;
            case 9:
                stringList.add("quarter");
                stringList.add("3 + 3 + 3");
                break;
            case 7:
                stringList.add("quarter");
                stringList.add("3 + 3");
                break;
            case 8:
                stringList.add("quarter");
                stringList.add("3 + 2 + 2");
                break;
            case 10:
                stringList.add("quarter");
                stringList.add("3 + 3 + 3 + 3");
                break;
            // x/16: position 1 maps to code 11 and position 2 to code 12.
            case 11:
                stringList.add("quarter");
                stringList.add("eighth");
                break;
            default:
                break;
        }
        // The stored choice drops back to "none", so getGroupingType yields the all -1 pattern
        // until updateValues stores a new one.
        selectedGroupingType = 0;
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * With checkSelection false, this picks which menu to offer. With true, it also matches
     * selectedGroupingType to a concrete pattern, and it returns 0 when nothing matches. Branch
     * order matters: the 5/4 triplet tests must precede the plain 5/4 tests, and the 6, 7, 9 and
     * 12 over 8 tests must precede the general x/8 test. Any x/8 or x/16 with divider 1 returns
     * before the final subBeats test. Without triplets the 5/4 menu has no "shuffle", so its "3 + 2"
     * and "2 + 3" stand one place earlier.
     */
    private int getGroupingTypeIndex(boolean checkSelection) {
        // In 5/4 with triplets, position 1 ("shuffle") fails all four 5/4 tests and reaches the
        // final subBeats test, returning 1.
        if (checkSelection){
            if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1 && subBeats[selectedBeatDivision] == 3 && selectedGroupingType == 4) {
                return 4;
            } else if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1 && subBeats[selectedBeatDivision] == 3 && selectedGroupingType == 5) {
                return 5;
            } else if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == (subBeats[selectedBeatDivision] == 3 ? 2 : 1)) {
                return 2;
            } else if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == (subBeats[selectedBeatDivision] == 3 ? 3 : 2)) {
                return 3;
            } else if (denominator == 8 && numerator == 6 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 2) {
                return 7;
            } else if (denominator == 8 && numerator == 7 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 2) {
                return 8;
            } else if (denominator == 8 && numerator == 9 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 2) {
                return 9;
            } else if (denominator == 8 && numerator == 12 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 2) {
                return 10;
            } else if (denominator == 8 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 1) {
                return 6;
            } else if (denominator == 16 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 1){
                return 11;
            } else if (denominator == 16 && beatDivider[selectedBeatDivision] == 1 && selectedGroupingType == 2){
                return 12;
            } else if (subBeats[selectedBeatDivision] == 3 && selectedGroupingType == 1) {
                return 1;
            }
        } else {
            // Signatures that reach the last test with subBeats 3, such as 3/4 in triplets, get
            // the shuffle menu; 5/8 with divider 1 gets the plain quarter menu (6).
            if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1 && subBeats[selectedBeatDivision] == 3) {
                return 4;
            } else if (numerator == 5 && denominator == 4 && beatDivider[selectedBeatDivision] == 1) {
                return 2;
            } else if (denominator == 8 && numerator == 6 && beatDivider[selectedBeatDivision] == 1) {
                return 7;
            } else if (denominator == 8 && numerator == 7 && beatDivider[selectedBeatDivision] == 1) {
                return 8;
            } else if (denominator == 8 && numerator == 9 && beatDivider[selectedBeatDivision] == 1) {
                return 9;
            } else if (denominator == 8 && numerator == 12 && beatDivider[selectedBeatDivision] == 1) {
                return 10;
            } else if (denominator == 8 && beatDivider[selectedBeatDivision] == 1) {
                return 6;
            } else if (denominator == 16 && beatDivider[selectedBeatDivision] == 1){
                return 11;
            } else if (subBeats[selectedBeatDivision] == 3) {
                return 1;
            }
        }
        // Every unmatched state, including a selection of 0, gives 0, which means the bare "none"
        // menu and the default pattern.
        return 0;
    }

    /**
     * Checked case by case with subBeats of at least 1, every branch yields numerator × subBeats
     * entries. A 2 or 3 stands at the first pulse of each group, 4 fills the other pulses, and 0
     * appears only at a beat's second pulse in the shuffle cases 1, 4 and 5.
     */
    public int[] getGroupingType() {
        ArrayList<Integer> groupingList = new ArrayList<>();
        switch (getGroupingTypeIndex(true)) {
            case 1:
                // Shuffle writes 2, 0, 4 for each beat; 4/4 in triplets gives 12 entries.
                for (int i=1; i<=numerator; i++) {
                    groupingList.add(2); groupingList.add(0); groupingList.add(4);
                }
                break;
            // 3 + 2 with s pulses per beat: a 2 and s-1 fours fill beat one, two more beats of
            // fours follow, then another 2 opens the two-beat group; with s 2 that is 2,4,4,4,4,4,
            // 2,4,4,4, or 10 entries.
            case 2:
                groupingList.add(2);
                for (int i=2; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                groupingList.add(2);
                for (int i=2; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                break;
            // The reverse of case 2: the first group spans two beats, the second three.
            case 3:
                groupingList.add(2);
                for (int i=2; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                groupingList.add(2);
                for (int i=2; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                for (int i=1; i<=subBeats[selectedBeatDivision]; i++) {groupingList.add(4);}
                break;
            // Each of the five triplet beats is written as 2 or 3, then 0, 4; the leading values
            // run 2, 3, 3, 2, 2 here and 2, 3, 2, 3, 2 in case 5.
            case 4:
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                groupingList.add(3); groupingList.add(0); groupingList.add(4);
                groupingList.add(3); groupingList.add(0); groupingList.add(4);
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                break;
            case 5:
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                groupingList.add(3); groupingList.add(0); groupingList.add(4);
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                groupingList.add(3); groupingList.add(0); groupingList.add(4);
                groupingList.add(2); groupingList.add(0); groupingList.add(4);
                break;
            case 6:
                // Each quarter, two beats, gets a run opened by 2 and a run opened by 3, so the
                // array has numerator × subBeats entries; an odd last beat gets only the first
                // run. With subBeats 1 that is 2, 4 per quarter.
                if (subBeats[selectedBeatDivision] > 1) {
                    // 3/8 with subBeats 2: i = 1 writes 2,4 then 3,4; i = 3 writes only 2,4, so
                    // there are 6 entries.
                    for (int i=1; i<=numerator; i+=2) {
                        groupingList.add(2);
                        for (int j=2; j<=(subBeats[selectedBeatDivision]); j++) {
                            groupingList.add(4);
                        }
                        if (i < numerator) {
                            groupingList.add(3);
                            for (int j=2; j<=(subBeats[selectedBeatDivision]); j++) {
                                groupingList.add(4);
                            }
                        }
                    }
                } else {
                    // With one pulse per beat, the second beat of each quarter gets 4 instead of
                    // 3, so 5/8 gives 2,4,2,4,2.
                    for (int i=1; i<=numerator; i+=2){
                        groupingList.add(2);
                        if (i < numerator) groupingList.add(4);
                    }
                }
                break;
            // 6/8, 9/8 and 12/8 split into numerator/3 groups of three beats, opened by 2, 3, 3
            // and each padded with subBeats-1 fours; 9/8 with subBeats 2 gives 18 entries.
            case 7:
            case 9:
            case 10:
                if (subBeats[selectedBeatDivision] > 1) {
                    for (int i=1; i<=(numerator/3); i++) {
                        groupingList.add(2);
                        for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                            groupingList.add(4);
                        }
                        groupingList.add(3);
                        for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                            groupingList.add(4);
                        }
                        groupingList.add(3);
                        for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                            groupingList.add(4);
                        }
                    }
                } else {
                    // With one pulse per beat, each group is written 2, 4, 4, so the 3s of the
                    // branch above do not appear.
                    for (int i=1; i<=(numerator/3); i++) {
                        groupingList.add(2);
                        groupingList.add(4);
                        groupingList.add(4);
                    }
                }
                break;
            // Only 7/8 reaches here, grouped 3 + 2 + 2: the beats open with 2,3,3, 2,3, 2,3, each
            // padded with subBeats-1 fours.
            case 8:
                if (subBeats[selectedBeatDivision] > 1) {
                    groupingList.add(2);
                    for (int j=2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(3);
                    for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(3);
                    for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(2);
                    for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(3);
                    for (int j=2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(2);
                    for (int j=2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                    groupingList.add(3);
                    for (int j = 2; j<=(subBeats[selectedBeatDivision]); j++) {
                        groupingList.add(4);
                    }
                } else {
                        // numerator/7 is 1, since only 7/8 gets this code; the single pass writes
                        // 2,4,4, 2,4, 2,4.
                        for (int i=1; i<=(numerator/7); i++) {
                            groupingList.add(2);
                            groupingList.add(4);
                            groupingList.add(4);
                            groupingList.add(2);
                            groupingList.add(4);
                            groupingList.add(2);
                            groupingList.add(4);
                        }
                    }
                    break;
            // x/16 by quarters: each four beats become a 2 followed by fours, and a leftover of 1
            // to 3 beats is written the same way, so 7/16 with subBeats 1 gives 2,4,4,4, 2,4,4.
            case 11: {
                for (int i=1; i<=(numerator/4); i++) {
                    groupingList.add(2);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                int remainder = numerator%4;
                if (remainder >0 ) {
                    groupingList.add(2);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                if (remainder > 1) {
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                if (remainder > 2) {
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                break;
            }
            // x/16 by eighths: like case 11, but a 3 opens the third beat of each four and of a
            // three-beat leftover; 7/16 with subBeats 1 gives 2,4,3,4, 2,4,3.
            case 12: {
                for (int i=1; i<=(numerator/4); i++) {
                    groupingList.add(2);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    groupingList.add(3);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                int remainder = numerator%4;
                if (remainder >0 ) {
                    groupingList.add(2);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                if (remainder > 1) {
                    for (int j=1; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                if (remainder > 2) {
                    groupingList.add(3);
                    for (int j=2; j<=subBeats[selectedBeatDivision]; j++){groupingList.add(4);}
                }
                break;
            }
            default:
                    // Any other code, including 0 for "none", gives numerator × subBeats entries
                    // of -1.
                    for (int i=1; i<=(numerator*subBeats[selectedBeatDivision]); i++) groupingList.add(-1);
        }
        // Unboxes the list into the primitive int array the caller receives.
        Integer[] groupingArray = new Integer[groupingList.size()];
        groupingArray = groupingList.toArray(groupingArray);
        int[] groupingType = new int[groupingList.size()];
        for (int i = 0; i<groupingList.size(); i++){
            groupingType[i] = groupingArray[i];
        }
        return groupingType;
    }
}
