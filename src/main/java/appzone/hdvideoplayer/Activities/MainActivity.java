package appzone.hdvideoplayer.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import appzone.hdvideoplayer.Fragments.Main;
import appzone.hdvideoplayer.R;

/**
 * Holds the screens in flContent and starts on the home screen, Main.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set by the fragments: true while the home screen is shown.
     */
    public boolean isHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new Main()).commit();
    }
}
