package styleables;

public abstract class Styleable {
    public static final int[] emptyAttrs = new int[0];

    public static final int[] attrsB = {16842931};

    public static final int[] attrsC = {16843071};

    public static final int[] attrsD = {2130968648, 2130968655, 2130968811, 2130969176, 2130969747, 2130969919};

    public static final int[] emptyAttrsE = new int[0];

    public static final int[] attrsF = {16843033, 2130969708, 2130969901, 2130969902};

    public static final int[] attrsG = {16843074, 2130969894, 2130969895, 2130969896};

    public static final int[] attrsH = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public static final int[] emptyAttrsI = new int[0];

    public static final int[] emptyAttrsJ = new int[0];

    public static final int[] attrsK = {2130968621};

    public static final int[] attrsL = {16843016, 2130968756, 2130968757, 2130968758};

    public static final int[] attrsM = {16843015, 2130968722, 2130968732, 2130968733};

    public static final int[] emptyAttrsN = new int[0];

    public static final int[] attrsO = {16843436, 16843437};

    public static final int[] attrsP = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] emptyAttrsQ = new int[0];

    public static final int[] emptyAttrsR = new int[0];

    public static final int[] attrsS = {16843126, 16843465, 2130969558};

    public static final int[] attrsT = {2130969560, 2130969567};

    public static final int[] attrsU = {16842930, 16843126, 16843131, 16843362, 2130969593};

    public static final int[] emptyAttrsV = new int[0];

    public static final int[] emptyAttrsW = new int[0];

    public static final int[] emptyAttrsX = new int[0];

    public static final int[] attrsY = {16842752, 16842970, 2130969562, 2130969565, 2130969874};

    public static final int[] attrsZ = {16842964, 2130968657, 2130968658};

    public static final int[] attrsAa = {16842960, 16842994, 16842995};

}
