/*
 * Runs one level of a number puzzle. It copies the grid of the level at static index nivel and
 * deals each value onto a randomly chosen button in a TableLayout. The player selects buttons, and
 * their values are combined through lvl.ObtenerResultado. A selection whose result equals
 * lvl.Objetivo is hidden; one that exceeds it, or reaches lvl.MaxSelected without matching, turns
 * red. When no visible button remains, the level is recorded as complete. The player is then sent
 * on to the next level, which restarts this activity after incrementing nivel and possibly showing
 * an interstitial, or is congratulated after the last level.
 */
package obnotix.number;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;
import com.localytics.android.LocalyticsSession;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import obnotix.core.ColorHelper;
import obnotix.core.ColorHelper.Colores;
import obnotix.core.Juego;
import obnotix.core.LanguageHelper.Keys;
import obnotix.core.NivelJuego;
import obnotix.core.Operaciones;
import obnotix.core.SoundHelper.Sounds;

public class Nivel extends Activity implements AdListener {

    /**
     * Set true only by onReceiveAd for this activity's interstitial; Siguiente shows the ad when
     * true and otherwise moves straight to the next level.
     */
    private boolean AdLoaded;
    /**
     * Working copy of the level grid; ObtenerRandom overwrites each used cell with -1 so that
     * every value lands on exactly one button.
     */
    private int[][] Grilla;
    /**
     * Buttons currently selected, in click order; their texts are what ActualizarSuma combines,
     * and their count is compared with lvl.MaxSelected.
     */
    private Vector<Button> selecteds;
    private NivelJuego lvl;
    private TableLayout grd;
    private Date started;
    /**
     * Moves counter; starts at 0 in each new instance and grows by one on every click, including
     * clicks that deselect.
     */
    private int count;
    /**
     * Result of combining the selected values, recomputed from scratch by ActualizarSuma rather
     * than updated incrementally.
     */
    private int suma;
    private boolean honeycomb;
    private InterstitialAd interstitial;
    /**
     * Index into MainController.Juego().Niveles; static so that it survives the finish-and-restart
     * used for reset and for the next level.
     */
    public static int nivel;
    private String PublisherId;
    /**
     * Shared by all instances, so the layout shuffle keeps drawing from one generator across
     * levels.
     */
    private static Random random;
    private LocalyticsSession localyticsSession;

    public Nivel() {
        honeycomb = false;
        AdLoaded = false;
        PublisherId = "ca-app-pub-0000000000000000/0000000000";
        // Seeded from the clock only the first time; later instances reuse the existing generator.
        if (random == null) {
            random = new Random();
            random.setSeed(new Date().getTime());
        }
        // Decides how SetColor applies a color: as a background resource from Honeycomb on, as a
        // text color below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            honeycomb = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nivel);

        // Created before CargarNivel because CargarNivel tags an event on this session.
        localyticsSession = new LocalyticsSession(getApplicationContext());

        grd = (TableLayout) findViewById(R.id.grd);
        selecteds = new Vector<Button>();

        // CargarNivel must run first, since it sets lvl, which CargarFondo reads.
        CargarNivel();
        CargarFondo();
        MainController.Sound.PlayBg(this);

        Button btnMusic = (Button) findViewById(R.id.btnMusic);
        Button btnReset = (Button) findViewById(R.id.btnReset);
        // Requests the interstitial up front so it may be ready by the end of the level;
        // onReceiveAd flips AdLoaded when it arrives.
        if (interstitial == null) {
            AdLoaded = false;
            interstitial = new InterstitialAd(this, PublisherId);
            AdRequest adRequest = new AdRequest();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(this);
        }

        btnMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwitchMusic();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmarReset();
            }
        });

        RefreshIdioma();
    }

    /**
     * Flips the global music flag, starts the background music or plays the cancel sound, and
     * relabels the music button to match.
     */
    private void SwitchMusic() {
        MainController.MusicOff = !MainController.MusicOff;
        if (!MainController.MusicOff) {
            MainController.Sound.PlayBg(this);
        } else {
            MainController.Sound.PlaySound(Sounds.Cancelar, true);
        }
        RefreshIdioma();
    }

    @Override
    public void onPause() {
        MainController.Sound.PlaySound(Sounds.Cancelar, true);
        super.onPause();
    }

    private void RefreshIdioma() {
        Button btnMusic = (Button) findViewById(R.id.btnMusic);
        Button btnReset = (Button) findViewById(R.id.btnReset);

        if (MainController.MusicOff) {
            btnMusic.setText(MainController.GetLanguage().GetText(Keys.MUSICA_OFF));
        } else {
            btnMusic.setText(MainController.GetLanguage().GetText(Keys.MUSICA_ON));
        }

        btnReset.setText(MainController.GetLanguage().GetText(Keys.REINICIAR));
    }

    /**
     * On yes, finishes and starts a fresh Nivel with the same static nivel, giving a new random
     * layout and a move count of zero.
     */
    private void ConfirmarReset() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.setMessage(MainController.GetLanguage().GetText(Keys.REINICIAR_NIVEL));
        ad.setTitle(MainController.GetLanguage().GetText(Keys.AVISO));

        MainController.Sound.PlaySound(Sounds.Alerta, true);

        ad.setButton(MainController.GetLanguage().GetText(Keys.SI), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(Nivel.this, Nivel.class);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        ad.setButton2(MainController.GetLanguage().GetText(Keys.CANCELAR), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ad.show();
    }

    /**
     * Chooses drawable f_N from the level number modulo Juego.Fondos, plus one; if Juego.Fondos
     * were 15, level 17 gives 17 % 15 = 2 and name f_3. getIdentifier returns 0 when no drawable
     * has that name.
     */
    private void CargarFondo() {
        RelativeLayout rlNivel = (RelativeLayout) findViewById(R.id.rlLevel);
        int fondo = (lvl.Nivel % Juego.Fondos);
        String name = "f_" + String.valueOf(fondo + 1);
        int resID = getResources().getIdentifier(name, "drawable", this.getPackageName());
        rlNivel.setBackgroundResource(resID);

        Log.w("FONDO", name);
    }

    /**
     * Records the start time, loads the level, fills the labels and builds one button per grid
     * cell, sized so the grid fills a 300dp square (doubled on tablets). It ends with
     * ActualizarSuma so the partial-result label starts at 0.
     */
    private void CargarNivel() {
        started = new Date();

        lvl = MainController.Juego().Niveles.elementAt(nivel);

        localyticsSession.tagEvent("JUGÓ NIVEL " + lvl.Nivel);

        CopiarGrilla();

        TextView txtNivel = (TextView) findViewById(R.id.txtNivel);
        txtNivel.setText(lvl.ShortName());

        TextView txtObjetivo = (TextView) findViewById(R.id.txtObjetivo);
        txtObjetivo.setText(Operaciones.GetNombre(lvl.Operacion) + " " + lvl.Objetivo);
        // Appends the selection limit to the operation name and target set just above.
        txtObjetivo.setText(txtObjetivo.getText() + " "
                + MainController.GetLanguage().GetText(Keys.SELECCIONANDO_HASTA) + " " + lvl.MaxSelected);

        TextView txtCount = (TextView) findViewById(R.id.txtCount);
        txtCount.setText(MainController.GetLanguage().GetText(Keys.MOVIMIENTOS) + " " + count);

        grd.removeAllViews();

        int rows = lvl.Grilla.length;
        // The column count comes from the first row, so the grid is treated as rectangular.
        int cols = lvl.Grilla[0].length;
        int wg = convertToPixelFromDp(300);
        grd.getLayoutParams().width = wg;
        grd.getLayoutParams().height = wg;
        // At density 2 on a phone, 300dp is 600px; with 4 columns each button gets 600 / 4 =
        // 150px, less margin2 (10px), so 140px.
        int w = wg / cols;
        int h = wg / rows;

        int margin = convertToPixelFromDp(2);

        int margin2 = convertToPixelFromDp(5);

        for (int x = 0; x < rows; x++) {
            TableRow tr = new TableRow(this);

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            tableRowParams.setMargins(margin, margin, margin, margin);

            tr.setLayoutParams(tableRowParams);

            for (int y = 0; y < cols; y++) {
                Button b = CrearBoton(x, y, rows);
                b.setWidth(w - margin2);
                b.setHeight(h - margin2);
                tr.addView(b);
            }

            grd.addView(tr);
        }

        ActualizarSuma();
    }

    /**
     * Copies cell by cell so that the -1 markers written by ObtenerRandom never reach lvl.Grilla,
     * which is read again on every replay.
     */
    private void CopiarGrilla() {
        int rows = lvl.Grilla.length;
        int cols = lvl.Grilla[0].length;
        Grilla = new int[rows][cols];

        for (int x = 0; x < rows; x++) {
            for (int y = 0; y < cols; y++) {
                Grilla[x][y] = lvl.Grilla[x][y];
            }
        }
    }

    /**
     * Multiplies by screen density and adds 0.5 to round, then doubles on tablets; for example,
     * 2dp at density 1.5 gives 3.5, truncated to 3, or 6 on a tablet.
     */
    public int convertToPixelFromDp(int input) {
        final float scale = getResources().getDisplayMetrics().density;

        int res = (int) (input * scale + 0.5f);

        if (isTablet(this)) {
            res *= 2;
        }

        return res;
    }

    /**
     * True for the large and xlarge screen-size classes.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private Button CrearBoton(int x, int y, int rows) {
        Button b = new Button(this);

        String val = ObtenerRandom();
        // Gravity centers the text on every API level; the alignment call below only adds to it
        // where the method exists.
        b.setGravity(Gravity.CENTER);
        b.setText(val);
        
        try {
            b.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } catch (NoSuchMethodError MethodE) {
            // setTextAlignment is not available on older API levels
        }
        
        // Grids of 5 or more rows get smaller text, so the numbers fit the smaller buttons.
        if (rows >= 5) {
            b.setTextSize(25);
        } else {
            b.setTextSize(28);
        }

        b.setTextColor(ColorHelper.GetBorderColor());

        SetColor(b, ColorHelper.GetNumberColor(Colores.NORMAL));

        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProcesarClic((Button) v);
            }
        });

        return b;
    }

    /**
     * Picks a random cell; if it is already taken (-1), it retries by recursion, otherwise it
     * marks the cell and returns its value. It relies on being called no more times than there are
     * cells, which is how CargarNivel calls it, once per cell.
     */
    private String ObtenerRandom() {
        String res = "";
        int rows = lvl.Grilla.length;
        int cols = lvl.Grilla[0].length;

        int y = random.nextInt(cols);
        int x = random.nextInt(rows);

        res = String.valueOf(Grilla[x][y]);
        if (res.equals("-1")) {
            res = ObtenerRandom();
        } else {
            Grilla[x][y] = -1;
        }

        return res;
    }

    /**
     * With Objetivo 10 and MaxSelected 3, selecting 4 then 6 gives a result of 10, and both
     * buttons are hidden. Selecting 4, 3 and 2 gives 9 at the limit, and all three turn red.
     */
    private void ProcesarClic(Button btn) {
        count++;

        TextView txtCount = (TextView) findViewById(R.id.txtCount);
        txtCount.setText(MainController.GetLanguage().GetText(Keys.MOVIMIENTOS) + " " + count);

        // A selection already at the limit, such as one left red after a miss, is cleared; the
        // clicked button then becomes the only selection, and the method returns before the result
        // is recomputed.
        if (selecteds.size() == lvl.MaxSelected) {
            int normal = ColorHelper.GetNumberColor(Colores.NORMAL);
            for (Button b : selecteds) {
                SetColor(b, normal);
                suma = 0;
            }
            selecteds.clear();
            Marcar(btn);
            return;
        }

        // Marcar toggles, so clicking a selected button deselects it before the result is
        // recomputed.
        Marcar(btn);
        ActualizarSuma();

        if (suma == lvl.Objetivo) {
            suma = 0;
            for (Button button : selecteds) {
                // INVISIBLE keeps the button's space, so the rest of the grid does not shift;
                // GetChilds counts only VISIBLE buttons.
                button.setVisibility(View.INVISIBLE);
            }
            selecteds.clear();
            ActualizarSuma();
            MainController.Sound.PlaySound(Sounds.Logro);
        } else if (selecteds.size() == lvl.MaxSelected || suma > lvl.Objetivo) {
            MainController.Sound.PlaySound(Sounds.Error);
            int red = ColorHelper.GetNumberColor(Colores.RED);
            for (Button b : selecteds) {
                SetColor(b, red);
            }
            suma = 0;
        }

        // Reaching zero visible buttons triggers the completion check.
        if (GetChilds() == 0) {
            CheckLevelComplete();
        }
    }

    /**
     * The same int from ColorHelper is used as a drawable resource id on Honeycomb and later, and
     * as a color value on older versions.
     */
    private void SetColor(Button btn, int color) {
        if (honeycomb) {
            btn.setBackgroundResource(color);
        } else {
            btn.setTextColor(color);
        }
    }

    private void Marcar(Button btn) {
        if (selecteds.contains(btn)) {
            SetColor(btn, ColorHelper.GetNumberColor(Colores.NORMAL));
            selecteds.remove(btn);
        } else {
            MainController.Sound.PlaySound(Sounds.Seleccionar);
            SetColor(btn, ColorHelper.GetNumberColor(Colores.GREEN));
            selecteds.add(btn);
        }
    }

    /**
     * Assumes grd holds only the TableRows of Buttons built by CargarNivel; any other child would
     * fail the casts.
     */
    private int GetChilds() {
        int c = 0;

        for (int x = 0; x < grd.getChildCount(); x++) {
            TableRow tr = (TableRow) grd.getChildAt(x);
            for (int y = 0; y < tr.getChildCount(); y++) {
                Button btn = (Button) tr.getChildAt(y);
                if (btn.getVisibility() == View.VISIBLE) {
                    c++;
                }
            }
        }

        return c;
    }

    private void CheckLevelComplete() {
        int c = GetChilds();
        if (c == 0) {
            // The long millisecond difference is divided by 1000 before conversion to double, so
            // 12,750 ms gives 12.0 seconds.
            double time = ((new Date()).getTime() - started.getTime()) / 1000;
            lvl.Completar(count, time, this);

            // The last index in Niveles leads to the final congratulations; any other level offers
            // the next one.
            if (nivel + 1 == MainController.Juego().Niveles.size()) {
                localyticsSession.tagEvent("PASO TODOS LOS NIVELES" + lvl.Nivel);
                Felicitar();
            } else {
                localyticsSession.tagEvent("PASO EL NIVEL" + lvl.Nivel + " EN " + String.valueOf(time) + " SEG.");
                Siguiente();
            }
        }
    }

    private void Felicitar() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.setMessage(MainController.GetLanguage().GetText(Keys.COMPLETASTE_TODOS));
        ad.setTitle(MainController.GetLanguage().GetText(Keys.FELICITACIONES));

        MainController.Sound.PlaySound(Sounds.Completado, true);

        ad.setButton(MainController.GetLanguage().GetText(Keys.ACEPTAR), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Volver();
                dialog.dismiss();
            }
        });

        ad.show();
    }

    private void Siguiente() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.setMessage(MainController.GetLanguage().GetText(Keys.NIVEL_COMPLETO));
        ad.setTitle(MainController.GetLanguage().GetText(Keys.AVISO));

        MainController.Sound.PlaySound(Sounds.Alerta, true);

        ad.setButton(MainController.GetLanguage().GetText(Keys.SI), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nivel is incremented before the restart, so the new Nivel instance, whether
                // started directly or from onDismissScreen, loads the next level.
                nivel++;
                dialog.dismiss();

                if (AdLoaded) {
                    interstitial.show();
                } else {
                    JugarSiguiente();
                }
            }
        });

        ad.setButton2(MainController.GetLanguage().GetText(Keys.CANCELAR), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Volver();
                dialog.dismiss();
            }
        });

        ad.show();
    }

    /**
     * Replaces this activity with a new instance, which reads the static nivel in CargarNivel.
     */
    private void JugarSiguiente() {
        finish();
        Intent intent = new Intent(this, Nivel.class);
        startActivity(intent);
    }

    /**
     * Folds the selected values through lvl.ObtenerResultado, starting from 0, then shows the
     * result in the PARCIAL format with the operation's name. For a summing level, selections 4
     * and 6 would give 10.
     */
    private void ActualizarSuma() {
        suma = 0;
        for (Button btn : selecteds) {
            String text = btn.getText().toString();
            int val = Integer.parseInt(text);
            suma = lvl.ObtenerResultado(suma, val);
        }

        TextView txtSuma = (TextView) findViewById(R.id.txtSuma);
        txtSuma.setText(String.format(MainController.GetLanguage().GetText(Keys.PARCIAL),
                Operaciones.GetNombreOperacion(lvl.Operacion)) + " " + suma);
    }

    public void Volver() {
        MainController.Sound.PlaySound(Sounds.Cancelar, true);

        Intent intent = new Intent(this, Main.class);
        // CLEAR_TOP brings an existing Main to the front and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back is consumed and replaced by a confirmation dialog; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmarVolver();
            res = true;
        }
        return res;
    }

    private void ConfirmarVolver() {
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCancelable(false);
        ad.setMessage(MainController.GetLanguage().GetText(Keys.SALIR));
        ad.setTitle(MainController.GetLanguage().GetText(Keys.AVISO));

        MainController.Sound.PlaySound(Sounds.Alerta, true);

        ad.setButton(MainController.GetLanguage().GetText(Keys.SI), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Volver();
                dialog.dismiss();
            }
        });

        ad.setButton2(MainController.GetLanguage().GetText(Keys.CANCELAR), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ad.show();
    }

    @Override
    public void onDismissScreen(Ad ad) {
        // Closing the interstitial is what advances to the next level when an ad was shown.
        JugarSiguiente();
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, ErrorCode err) {
        AdLoaded = false;
    }

    @Override
    public void onLeaveApplication(Ad ad) {
    }

    @Override
    public void onPresentScreen(Ad ad) {
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Only a load of this activity's own interstitial marks the ad as ready.
        if (ad == interstitial) {
            AdLoaded = true;
        } else {
            AdLoaded = false;
        }
    }
}
