package start;

import android.content.Intent;
import android.view.View;

import com.lorbebex.activities.SingleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (./start, see README): runs the app from its launcher against the league API
 * stand-in and plays the steps given in -Dsteps, separated by ";":
 * tap:TEXT (taps the view showing TEXT), back, open:URI (a VIEW intent, as a link would),
 * wait:MS. After each step it prints the screen's visible text. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    System.out.println(AppHarness.describe(app));
    for (String step : System.getProperty("steps", "").split(";")) {
      step = step.trim();
      if (step.isEmpty()) {
        continue;
      }
      System.out.println("> " + step);
      if (step.startsWith("tap:")) {
        View view = AppHarness.findText(app.getWindow().getDecorView(), step.substring(4));
        if (view == null) {
          System.out.println("  nothing shows \"" + step.substring(4) + "\"");
          continue;
        }
        AppHarness.tap(view);
      } else if (step.equals("back")) {
        app.onBackPressed();
      } else if (step.startsWith("open:")) {
        AppHarness.openLink(step.substring(5));
      } else if (step.startsWith("wait:")) {
        AppHarness.advance(Long.parseLong(step.substring(5)));
      }
      AppHarness.advance(1500);
      System.out.println(AppHarness.describe(app));
    }
  }
}
