/*
 * Builds, for one time signature, three parallel lists of the note divisions a beat can be split
 * into: a label, a pulse count (subBeat) and the number of beats that count spans (divider). A
 * caller runs build with the denominator and numerator, then reads the lists and
 * defaultBeatDivision, the index of the entry for the denominator's own note value. One index
 * addresses a label, its subBeat and its divider together, since every entry is appended to all
 * three lists at once. ready is false while build refills the lists and true once it returns.
 */
package com.bratevio.metronomo;

import java.util.ArrayList;

class BeatDivisionBuilder {
    /**
     * Counts the entries added ahead of the denominator's own note value, which makes it that
     * entry's index; 4/4 adds whole, half and half triplet first, so it ends at 3 and points at
     * quarter.
     */
    private int defaultBeatDivision = 0;
    private boolean ready = false;

    /**
     * Null until the first build; the getters hand out these same list objects, and each build
     * swaps in new lists rather than clearing the old ones, so a caller holding an earlier list
     * keeps its old contents.
     */
    private ArrayList<String> stringList = null;
    private ArrayList<Integer> dividerList = null;
    private ArrayList<Integer> subBeatList = null;

    public boolean isReady() {return ready;}
    public int getDefaultBeatDivision() {return defaultBeatDivision;}
    public ArrayList<String> getStringList() {return stringList;}
    public ArrayList<Integer> getDividerList() {return dividerList;}
    public ArrayList<Integer> getSubBeatList() {return subBeatList;}

    /**
     * Appends one entry at the same position in all three lists. increaseDefault is passed true
     * only for entries that come before the denominator's base note, so defaultBeatDivision lands
     * on that note's index.
     */
    private void addItem(
            String str, Integer subBeat, Integer divider, boolean increaseDefault
    ){
        stringList.add(str);
        subBeatList.add(subBeat);
        dividerList.add(divider);
        if (increaseDefault){defaultBeatDivision++;}
    }

    /**
     * Takes the denominator first, then the numerator. subBeat / divider gives pulses per beat: in
     * x/4, "quarter triplet" (3, 2) puts 3 pulses over 2 beats, 1.5 per beat. Entries that span
     * several beats sit behind a numerator divisibility test, so they are offered only when the
     * group fits the bar a whole number of times.
     */
    public void build(int time_signature_denominator, int time_signature_numerator) {
        ready = false;
        defaultBeatDivision = 0;
        stringList = new ArrayList<>();
        dividerList = new ArrayList<>();
        subBeatList = new ArrayList<>();

        // Only denominators 1, 2, 4, 8, 16 and 32 fill the lists; any other value falls to
        // default, leaving all three lists empty, defaultBeatDivision 0 and ready true.
        switch (time_signature_denominator) {
            case 1:
                addItem("whole", 1, 1, false);
                addItem("half", 2, 1, false);
                addItem("half triplet", 3, 1, false);
                addItem("quarter", 4, 1, false);
                addItem("quarter triplet", 6, 1, false);
                addItem("eighth", 8, 1, false);
                addItem("triplet", 12, 1, false);
                addItem("sixteenth", 16, 1, false);
                addItem("pentuplet", 20, 1, false);
                addItem("sextuplet", 24, 1, false);
                addItem("thirty-second", 32, 1, false);
                break;
            case 2:
                // Whole (1 pulse over 2 half-note beats) needs an even numerator; for 3/2 it is
                // skipped and half moves to index 0, the default.
                if ((time_signature_numerator % 2) == 0) {
                    addItem("whole", 1, 2, true);
                }
                addItem("half", 1, 1, false);
                if ((time_signature_numerator % 2) == 0) {
                    addItem("half triplet", 3, 2, false);
                }
                addItem("quarter", 2, 1, false);
                addItem("quarter triplet", 3, 1, false);
                addItem("eighth", 4, 1, false);
                addItem("triplet", 6, 1, false);
                addItem("sixteenth", 8, 1, false);
                addItem("pentuplet", 10, 1, false);
                addItem("sextuplet", 12, 1, false);
                addItem("thirty-second", 16, 1, false);
                break;
            case 4:
                // 4/4 passes every test and gets whole, half and half triplet ahead of quarter
                // (default 3); 6/4 gets only half (default 1); 3/4 gets none, so quarter is index
                // 0.
                if ((time_signature_numerator % 4) == 0) {
                    addItem("whole", 1, 4, true);
                }
                if ((time_signature_numerator % 2) == 0) {
                    addItem("half", 1, 2, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("half triplet", 3, 4, true);
                }
                addItem("quarter", 1, 1, false);
                if ((time_signature_numerator % 2) == 0) {
                    addItem("quarter triplet", 3, 2, false);
                }
                addItem("eighth", 2, 1, false);
                addItem("triplet", 3, 1, false);
                addItem("sixteenth", 4, 1, false);
                addItem("pentuplet", 5, 1, false);
                addItem("sextuplet", 6, 1, false);
                addItem("thirty-second", 8, 1, false);
                break;
            case 8:
                defaultBeatDivision = 0;
                // In 12/8, 12 % 8 fails but 12 % 4 and 12 % 2 pass, so half, quarter and quarter
                // triplet precede eighth and the default is 3.
                if ((time_signature_numerator % 8) == 0) {
                    addItem("whole", 1, 8, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("half", 1, 4, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("half triplet", 3, 8, true);
                }
                if ((time_signature_numerator % 2) == 0) {
                    addItem("quarter", 1, 2, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("quarter triplet", 3, 4, true);
                }
                addItem("eighth", 1, 1, false);
                if ((time_signature_numerator % 2) == 0) {
                    addItem("triplet", 3, 2, false);
                }
                addItem("sixteenth", 2, 1, false);
                if ((time_signature_numerator % 2) == 0) {
                    addItem("pentuplet", 5, 2, false);
                }
                addItem("sextuplet", 6, 2, false);
                addItem("thirty-second", 4, 1, false);
                break;
            case 16:
                // 7/16 passes no test and sixteenth is index 0, while 8/16 adds half, quarter,
                // quarter triplet, eighth and triplet first, giving default 5.
                if ((time_signature_numerator % 16) == 0) {
                    addItem("whole", 1, 16, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("half", 1, 8, true);
                }
                if ((time_signature_numerator % 16) == 0) {
                    addItem("half triplet", 3, 16,true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("quarter", 1, 4, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("quarter triplet", 3, 8, true);
                }
                if ((time_signature_numerator % 2) == 0) {
                    addItem("eighth", 1, 2, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("triplet", 3, 4, true);
                }
                addItem("sixteenth", 1, 1, false);
                if ((time_signature_numerator % 4) == 0) {
                    addItem("pentuplet", 5, 4, false);
                }
                if ((time_signature_numerator % 2) == 0) {
                    addItem("sextuplet", 6, 4, false);
                }
                addItem("thirty-second", 2, 1, false);
                break;
            case 32:
                defaultBeatDivision = 0;
                // Here even pentuplet and sextuplet sit ahead of the base note and raise the
                // default; 4/32 adds eighth, sixteenth and sextuplet, giving 3.
                if ((time_signature_numerator % 32) == 0) {
                    addItem("whole", 1, 32, true);
                }
                if ((time_signature_numerator % 16) == 0) {
                    addItem("half", 1, 16, true);
                }
                if ((time_signature_numerator % 32) == 0) {
                    addItem("half triplet", 3, 32, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("quarter", 1, 8, true);
                }
                if ((time_signature_numerator % 16) == 0) {
                    addItem("quarter triplet", 3, 16, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("eighth", 1, 4, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("triplet", 3, 8, true);
                }
                if ((time_signature_numerator % 2) == 0) {
                    addItem("sixteenth", 1, 2, true);
                }
                if ((time_signature_numerator % 8) == 0) {
                    addItem("pentuplet", 5, 8, true);
                }
                if ((time_signature_numerator % 4) == 0) {
                    addItem("sextuplet", 6, 8, true);
                }
                addItem("thirty-second", 1, 1, false);
                break;
            default:
                break;
        }
        ready = true;
    }
}
