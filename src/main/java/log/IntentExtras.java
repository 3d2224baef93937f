package log;

import util.StringDecoder;

public final class IntentExtras {
    // The key under which the module puts the id of the task to bring forward.
    public static final String TASK_ID_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    private IntentExtras() {
    }
}
