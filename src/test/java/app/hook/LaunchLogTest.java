/*
 * Checks LaunchLog's static buffer and listener. append keeps at most 350 entries by dropping the
 * oldest and sends the listener the list after each append. A listener whose send throws
 * RemoteException is cleared, and ServiceDeathListener clears the listener only while it is still
 * the one it was built for. reset empties both statics after each test.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.IBinder;
import android.os.RemoteException;

import com.dorrirel.activitystartmanager.IRemoteService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchLogTest {
    @After
    public void reset() {
        LaunchLog.entries.clear();
        LaunchLog.listener = null;
    }

    @Test
    public void keepsTheLast350EntriesAndTellsTheListenerOfEach() {
        List<List<String>> received = new ArrayList<>();
        LaunchLog.listener = new IRemoteService() {
            public void sendStringList(ArrayList list) {
                received.add(list);
            }

            public IBinder asBinder() {
                return null;
            }
        };
        // 352 appends overflow the 350 limit by two, so entries 0 and 1 are dropped and entry 2
        // comes first.
        for (int i = 0; i < 352; i++) {
            LaunchLog.append("entry " + i);
        }
        assertEquals(350, LaunchLog.entries.size());
        assertEquals("entry 2", LaunchLog.entries.peekFirst());
        assertEquals("entry 351", LaunchLog.entries.peekLast());
        // Every one of the 352 appends reaches the listener; the first list holds one entry and
        // the last holds the capped 350.
        assertEquals(352, received.size());
        assertEquals(List.of("entry 0"), received.get(0));
        assertEquals(350, received.get(351).size());
    }

    @Test
    public void dropsAListenerThatFails() {
        IRemoteService failing = new IRemoteService() {
            public void sendStringList(ArrayList list) throws RemoteException {
                throw new RemoteException("gone");
            }

            public IBinder asBinder() {
                return null;
            }
        };
        LaunchLog.listener = failing;
        LaunchLog.append("one");
        // The failed send clears the listener, but the entry is still stored.
        assertNull(LaunchLog.listener);
        assertEquals(1, LaunchLog.entries.size());

        LaunchLog.listener = failing;
        new ServiceDeathListener(failing).binderDied();
        assertNull(LaunchLog.listener);
        // A newer listener survives the death notice of an older one, because binderDied clears
        // the field only when it still holds the dead listener.
        IRemoteService other = new RemoteProxyStandIn();
        LaunchLog.listener = other;
        new ServiceDeathListener(failing).binderDied();
        assertSame(other, LaunchLog.listener);
    }

    static final class RemoteProxyStandIn implements IRemoteService {
        public void sendStringList(ArrayList list) {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
