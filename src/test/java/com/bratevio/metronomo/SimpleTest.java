/*
 * Robolectric tests that drive the Simple screen and check the audio it writes, without playing
 * any sound. A ShadowAudioTrack listener records the byte length of each buffer written, in order.
 * Each test picks a time signature, presses play, and compares the newest length with a byte count
 * worked out from the tempo. The current AudioTrack is read by reflection from a static metronome
 * field, so play state can be checked after play, stop and screen rotation.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.media.AudioTrack;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SimpleTest {

    /** Each sound is 0.03 s of 16-bit samples behind a 44-byte header; a period is padded by the file's length. */
    private static final int CABECERA = 44;

    /**
     * Byte lengths of every buffer written, oldest first; each test reads only entries added after
     * a count it took itself.
     */
    private final List<Integer> escritos = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener oyente = (track, datos, formato) -> escritos.add(datos.length);
    private ActivityController<Simple> controlador;
    private Simple simple;

    @Before
    public void abrir() {
        // The listener is registered before the activity is built, so a write made during setup is
        // also recorded.
        ShadowAudioTrack.addAudioDataListener(oyente);
        controlador = Robolectric.buildActivity(Simple.class).setup();
        simple = controlador.get();
    }

    @After
    public void cerrar() {
        // The listener registry is static on ShadowAudioTrack, so without removal it would keep
        // appending to an earlier test's list.
        ShadowAudioTrack.removeAudioDataListener(oyente);
    }

    private static AudioTrack pista() {
        try {
            Field campo = Simple.class.getDeclaredField("metronome");
            campo.setAccessible(true);
            // get(null) reads a static field; a null metronome yields a null track, which is why
            // the waits check for null first.
            Metronome metronome = (Metronome) campo.get(null);
            return metronome == null ? null : metronome.clickTrack;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private int tocar(String compas) throws Exception {
        Ayuda.elegirCompas(simple, compas);
        Ayuda.idle();
        // Taking the count before the click keeps an older buffer from being returned as the
        // answer.
        int antes = escritos.size();
        simple.findViewById(R.id.reproducir).performClick();
        Ayuda.esperar(() -> escritos.size() > antes);
        return escritos.get(escritos.size() - 1);
    }

    @Test
    public void tempoYReproducirUnCompasEnBucle() throws Exception {
        // The default tempo is 120, labelled Allegro; one step up to 121 gives Vivace.
        assertEquals("120", Ayuda.texto(R.id.textnrotempo, simple).trim());
        assertEquals("bpm - Allegro", Ayuda.texto(R.id.text, simple));
        simple.findViewById(R.id.plus).performClick();
        assertEquals("121", Ayuda.texto(R.id.textnrotempo, simple).trim());
        assertEquals("bpm - Vivace", Ayuda.texto(R.id.text, simple));
        // Going back to 120 makes the 4/4 figure below exact: 60/120 s × 88200 bytes per second =
        // 44100 bytes a beat.
        simple.findViewById(R.id.minus).performClick();
        Spinner spinner = simple.findViewById(R.id.selectcompas);
        assertEquals(simple.getString(R.string.sincompas), spinner.getItemAtPosition(0));
        assertEquals("12/8", spinner.getItemAtPosition(spinner.getCount() - 1));

        // 4/4 at 120: four beats of half a second.
        assertEquals(4 * (44100 - CABECERA), tocar("4/4"));
        assertEquals(simple.getString(R.string.parar), Ayuda.texto(R.id.reproducir, simple));
        Ayuda.esperar(() -> pista() != null && pista().getPlayState() == AudioTrack.PLAYSTATE_PLAYING);

        // Raising the tempo while playing is expected to write a fresh buffer.
        int antes = escritos.size();
        simple.findViewById(R.id.plus).performClick();
        Ayuda.esperar(() -> escritos.size() > antes && pista().getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        // At 121: 60/121 × 88200 ≈ 43735.5, less 44 = 43691.5, times 4 ≈ 174766; the delta of 8
        // absorbs rounding.
        assertEquals(4 * (60.0 / 121 * 88200 - CABECERA), escritos.get(escritos.size() - 1), 8);

        // The track is kept before the click, so the pause check below looks at the track that was
        // playing.
        AudioTrack pista = pista();
        simple.findViewById(R.id.reproducir).performClick();
        assertEquals(simple.getString(R.string.reproducir), Ayuda.texto(R.id.reproducir, simple));
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, pista.getPlayState());
    }

    /** Turning the phone builds the screen anew: the metronome that was playing goes with the old one. */
    @Test
    public void girarElTelefonoCallaElMetronomo() throws Exception {
        tocar("4/4");
        Ayuda.esperar(() -> pista() != null && pista().getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        AudioTrack vieja = pista();
        simple = controlador.recreate().get();
        // The old track is only required to be not playing; paused and stopped both pass.
        assertNotEquals(AudioTrack.PLAYSTATE_PLAYING, vieja.getPlayState());
        assertEquals(simple.getString(R.string.reproducir), Ayuda.texto(R.id.reproducir, simple));
    }

    @Test
    public void compasesConSubdivision() throws Exception {
        // With this toggle on, 6/8 is counted as 2 beats of 3 clicks, each 44100 / 3 = 14700
        // bytes, so 6 × 14656 = 87936.
        simple.findViewById(R.id.togglebutton).performClick();
        // 6/8 plays two beats of three clicks.
        assertEquals(6 * (14700 - CABECERA), tocar("6/8"));
        assertEquals(2, simple.numerador);
        assertEquals(3, simple.subdivisiones);
        // Stopping first means the next click on the same button starts playback again.
        simple.findViewById(R.id.reproducir).performClick();
        // 5/4 keeps one click a beat.
        assertEquals(5 * (44100 - CABECERA), tocar("5/4"));
    }

    @Test
    public void cincoOctavosSeCuentaEnDozavosYNingunPulsoLlevaCabecera() {
        ClickGenerator generador = new ClickGenerator(RuntimeEnvironment.getApplication().getResources());
        // Five clicks of 14700 bytes less the header give 5 × 14656 = 73280 bytes.
        assertEquals(5 * (14700 - CABECERA), generador.generate(120, 5, 8, true, true, 1, 1, 1, 1).length);
        for (int norm = 1; norm <= 2; norm++) {
            // ISO-8859-1 maps each byte to exactly one character, so a text search finds the
            // header's byte sequence.
            String compas = new String(generador.generate(120, 4, 4, true, true, 1, 2, 2, norm), StandardCharsets.ISO_8859_1);
            assertFalse(compas.contains("RIFF"));
        }
    }
}
