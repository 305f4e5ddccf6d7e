/*
 * Shows a splash layout while a background task creates MainController's sound helper and loads
 * languages and game data from assets; the splash then closes itself and opens Main.
 */
package obnotix.number;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import obnotix.core.SoundHelper;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        new LoadGameTask().execute(this);
    }

    private class LoadGameTask extends AsyncTask<Context, Integer, Integer> {

        @Override
        protected Integer doInBackground(Context... param) {
            int result = 0;
            try {
                MainController.Sound = new SoundHelper(param[0]);
                MainController.LoadLanguages(getAssets(), param[0]);
                MainController.Cargar(getAssets(), param[0]);
            } catch (Exception ex) {
                result = -1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread and opens Main whatever the result was; finishing first keeps
            // the splash out of the back stack.
            SplashScreen.this.finish();

            Intent intent = new Intent(SplashScreen.this, Main.class);
            SplashScreen.this.startActivity(intent);
        }

    }
}
