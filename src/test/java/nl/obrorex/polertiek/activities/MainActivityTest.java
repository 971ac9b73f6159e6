/*
 * Starts the app from its launch intent and waits until the new-polls badge is visible and a
 * session token is stored, since both depend on the server. It then expects MainScreenFragment
 * under its tag, page 2 of the pager, the ik button selected, the server's open-poll count on the
 * badge, and a stored token the server knows as a session.
 */
package nl.obrorex.polertiek.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    /** The launcher shows the main screen on the landscape page and fetches a session. */
    @Test
    public void startShowsTheMainScreenAndStoresASession() {
        MainActivity activity = startApp(null);
        TextView badge = find(screen(), R.id.newPollsCount);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && new UserSessionStorageSecureImpl().hasToken());

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MainScreenFragment") instanceof MainScreenFragment);
        assertEquals(2, ((ViewPager) find(screen(), R.id.main_view_pager)).getCurrentItem());
        assertTrue(find(screen(), R.id.button_ik).isSelected());
        assertEquals(Long.toString(server.openPolls()), badge.getText().toString());
        assertTrue(server.hasSession(new UserSessionStorageSecureImpl().get()));
    }
}
