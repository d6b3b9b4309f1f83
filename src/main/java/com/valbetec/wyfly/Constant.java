package com.valbetec.wyfly;

/**
 * The logged-in session (the user's fields and those of the user's lawyer, "L"), "" when logged out.
 */
public class Constant {
    /**
     * Callers test these with length() > 0, so keep "" rather than null for the logged-out state.
     */
    public static String UID = "";
    public static String AVATAR = "";
    public static String PHONE = "";
    public static String USERNAME = "";
    public static String LUSERNAME = "";
    public static String LUID = "";
    public static String LAVATAR = "";
    public static String LMOBILE = "";

    /**
     * 微信开放平台 AppID
     */
    public static String APPID = "wx0000000000000000";

    /**
     * 每个省的城市列表，与 R.array.province 的顺序一致
     */
    public static int[] city = {R.array.item0, R.array.item1, R.array.item2, R.array.item3};
}
