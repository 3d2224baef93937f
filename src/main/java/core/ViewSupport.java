package core;

import java.util.WeakHashMap;

public final class ViewSupport {
    /** Views to the animators running on them. */
    public static final WeakHashMap viewMap = new WeakHashMap();
}
