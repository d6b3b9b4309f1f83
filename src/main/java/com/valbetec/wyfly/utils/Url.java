/*
 * Holds the server endpoints as static strings, each formed by appending a path to baseUrl.
 * baseUrl is read from the wyfly.server system property once, when the class is initialised, with
 * the built-in address as the default. The endpoint fields are computed in that same pass, so
 * setting the property or reassigning baseUrl afterwards does not change them. The fields are
 * public and not final, so any caller can replace a single endpoint.
 */
package com.valbetec.wyfly.utils;

public class Url {
    /**
     * 接口地址前缀；系统属性 wyfly.server 可以指向另一台服务器
     */
    private static String baseUrl = System.getProperty("wyfly.server", "https://www.lawservice.example/mylawinterface/home.php/");

    public static String readdata = baseUrl + "Article/list_read";

    public static String readdetail = baseUrl + "Article/detail";

    public static String datalist = baseUrl + "Data/list_data";

    public static String collect = baseUrl + "Data/collect";//收藏

    public static String serversman = baseUrl + "Steward/list_steward";//管家服务

    /**
     * Same path as serversmandetail, so both names point at one endpoint.
     */
    public static String createservermanorder = baseUrl + "Steward/detail";

    public static String serversmandetail = baseUrl + "Steward/detail";//管家服务详情

    public static String login = baseUrl + "Login/movies_login";

    public static String sendMessage = baseUrl + "Login/getmcode";

    public static String register = baseUrl + "Login/register";

    public static String forgetPwd = baseUrl + "Login/findpwd";

    public static String send_red_data = baseUrl + "Order/send_redBag";

    public static String createOrder = baseUrl + "Order/movies_order";

    public static String orderDetails = baseUrl + "Order/order_detail";

    public static String getInfor = baseUrl + "User/info";

    public static String editInfor = baseUrl + "Login/movies_perfect";

    public static String uploadimage = baseUrl + "User/headimg";
    public static String myOrderList = baseUrl + "Order/my_order";

    public static String pay = baseUrl + "Order/movies_pay_order";

    public static String confirmOrder = baseUrl + "Order/confirm_order";

    public static String myhousekeeperlist = baseUrl + "Order/movies_steward";

    public static String myhousekeeperdetails = baseUrl + "Order/my_movies_steward";

    public static String lawyer = baseUrl + "Index/select_lawyer";

    public static String redDetails = baseUrl + "Order/bag_detail";
    public static String comment = baseUrl + "Order/comment_order";

    public static String version = baseUrl + "User/check_movies_version";
    /**
     * Full download link built on its own, so it does not follow baseUrl.
     */
    public static String apk = "https://www.lawservice.example/apk/wyfly.apk";
    public static String special_detail=baseUrl+"Steward/special_detail";
}
