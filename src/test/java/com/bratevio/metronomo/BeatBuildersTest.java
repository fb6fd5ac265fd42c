/*
 * Checks the menus and click patterns built for meters, divisions and groupings. The tests either
 * drive a Metronome the way a screen would (fetch the division menu, pick a division, read the
 * grouping menu) or use patron, which runs BeatDivisionBuilder and hands its lists to
 * BeatGroupingBuilder. A pattern has one entry per click of the chosen division, and the asserted
 * arrays show a 2 opening each group.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BeatBuildersTest {

    /**
     * Unboxes the builder's Integer lists into the int arrays BeatGroupingBuilder takes; a null
     * element would throw here.
     */
    private static int[] enteros(java.util.List<Integer> lista) {
        return lista.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The grouping pattern stored for a meter, a division (by its name) and a grouping menu position. */
    private static int[] patron(int numerador, int denominador, String division, int agrupacion) {
        // build receives the denominator first, then the numerator, matching the calls in
        // tresillosDeDieciseisavosYTreintaidosavos.
        BeatDivisionBuilder divisiones = new BeatDivisionBuilder();
        divisiones.build(denominador, numerador);
        // The division is looked up by its menu name, so its position is the same index the
        // divider and sub-beat lists use; a name that is not in the list gives -1.
        return new BeatGroupingBuilder(numerador, denominador, enteros(divisiones.getDividerList()), enteros(divisiones.getSubBeatList()),
                divisiones.getStringList().indexOf(division), agrupacion).getGroupingType();
    }

    @Test
    public void menusDeDivisionYAgrupacion() {
        Metronome cuatro = new Metronome(120, 4, 4, true, true, 1, null, 1);
        assertEquals(Arrays.asList("whole", "half", "half triplet", "quarter", "quarter triplet", "eighth", "triplet",
                "sixteenth", "pentuplet", "sextuplet", "thirty-second"), Arrays.asList(cuatro.getBeatDivisionList()));
        // Position 3 of the eleven names is "quarter".
        assertEquals(3, cuatro.getDefaultBeatDivision());

        Metronome seis = new Metronome(120, 6, 8, true, true, 1, null, 1);
        seis.getBeatDivisionList();
        seis.setBeatDivision(seis.getDefaultBeatDivision());
        assertEquals(Arrays.asList("none", "quarter", "3 + 3"), Arrays.asList(seis.getBeatGroupingList()));
        seis.setSelectedGroupingType(2);
        assertEquals(2, seis.getSelectedGroupingType());
        // 3 + 3 in 6/8 by eighths: six entries, with a 2 at positions 0 and 3.
        assertArrayEquals(new int[] {2, 4, 4, 2, 4, 4}, patron(6, 8, "eighth", 2));
    }

    @Test
    public void tresillosDeDieciseisavosYTreintaidosavos() {
        BeatDivisionBuilder b = new BeatDivisionBuilder();
        b.build(16, 4);
        int tresillo = b.getStringList().indexOf("triplet");
        assertEquals(3, (int) b.getSubBeatList().get(tresillo));
        assertEquals(4, (int) b.getDividerList().get(tresillo));
        b.build(32, 6);
        assertFalse(b.getStringList().contains("quarter triplet"));
        b.build(32, 16);
        int negra = b.getStringList().indexOf("quarter triplet");
        assertTrue(negra >= 0);
        assertEquals(16, (int) b.getDividerList().get(negra));
    }

    @Test
    public void cincoPorCuatroAgrupaLoQueMuestraElMenu() {
        Metronome cinco = new Metronome(120, 5, 4, true, true, 1, null, 1);
        cinco.getBeatDivisionList();
        cinco.setBeatDivision(Arrays.asList(cinco.getBeatDivisionList()).indexOf("eighth"));
        assertEquals(Arrays.asList("none", "3 + 2", "2 + 3"), Arrays.asList(cinco.getBeatGroupingList()));
        // "3 + 2" counts quarters: ten eighths, with a 2 at 0 and at 6, so the groups are six
        // eighths and then four.
        assertArrayEquals(new int[] {2, 4, 4, 4, 4, 4, 2, 4, 4, 4}, patron(5, 4, "eighth", 1));
        assertArrayEquals(new int[] {2, 4, 4, 4, 2, 4, 4, 4, 4, 4}, patron(5, 4, "eighth", 2));
        // With triplets the menu opens with "shuffle", and "3 + 2" stands at 2.
        assertArrayEquals(new int[] {2, 0, 4, 2, 0, 4, 2, 0, 4, 2, 0, 4, 2, 0, 4}, patron(5, 4, "triplet", 1));
        // Triplets, "3 + 2": fifteen entries with a 2 at 0 and 9, so nine triplet notes (three
        // beats) and then six.
        assertArrayEquals(new int[] {2, 4, 4, 4, 4, 4, 4, 4, 4, 2, 4, 4, 4, 4, 4}, patron(5, 4, "triplet", 2));
    }

    @Test
    public void agrupacionesEnOctavosDuranUnCompas() {
        // 7/8 as 3 + 2 + 2, one click an eighth: seven entries.
        assertArrayEquals(new int[] {2, 4, 4, 2, 4, 2, 4}, patron(7, 8, "eighth", 2));
        // By quarters: one run opened by 2 for each two eighths; an odd eighth left over opens one more.
        assertArrayEquals(new int[] {2, 4, 2, 4}, patron(4, 8, "eighth", 1));
        // Ten sixteenths with a 2 at 0, 4 and 8 and a 3 at 2 and 6; the run opened at 8 is the
        // left-over eighth.
        assertArrayEquals(new int[] {2, 4, 3, 4, 2, 4, 3, 4, 2, 4}, patron(5, 8, "sixteenth", 1));
    }
}
