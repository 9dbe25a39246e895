/*
 * Builds each server endpoint URL by appending a path, and sometimes a query, to a shared base
 * address. Each method concatenates at call time, so assigning a new value to the public static
 * baseUrl changes every URL built after that.
 */
package com.lanrelor.kuaiqu.net;

public class ApiUrls {
    public static String baseUrl = "https://api.carwash.example/v1";

    public static String authTokenUrl() {
        return baseUrl + "/auth/token";
    }

    /**
     * The trade number goes into the path unescaped, followed by a fixed /wx suffix.
     * orderQueryAliUrl differs only in its /ali suffix.
     */
    public static String orderQueryWxUrl(String outTradeNo) {
        return baseUrl + "/order_query/" + outTradeNo + "/wx";
    }

    public static String orderQueryAliUrl(String outTradeNo) {
        return baseUrl + "/order_query/" + outTradeNo + "/ali";
    }

    public static String refreshTokenUrl() {
        return baseUrl + "/auth/refresh_token";
    }

    public static String carBrandsUrl() {
        return baseUrl + "/car_brands";
    }

    public static String branchesUrl() {
        return baseUrl + "/branches";
    }

    public static String versionUrl() {
        return baseUrl + "/version?device_type=android";
    }

    public static String tutorialsUrl() {
        return baseUrl + "/tutorials";
    }

    /**
     * The category value is non-ASCII text, appended here without URL encoding.
     */
    public static String industryPostsUrl() {
        return baseUrl + "/posts?category=行业消息";
    }

    /**
     * The offset is appended as a plain decimal, so offset 20 gives ...&offset=20. Any int is
     * accepted, including negatives.
     */
    public static String industryPostsPageUrl(int offset) {
        return baseUrl + "/posts?category=行业消息&offset=" + offset;
    }

    public static String packsOnceUrl() {
        return baseUrl + "/packs_once";
    }

    public static String packsUrl() {
        return baseUrl + "/packs";
    }

    public static String recordsUrl() {
        return baseUrl + "/records";
    }

    /**
     * Uses the same offset paging as the posts list; ordersPageUrl follows the same pattern.
     */
    public static String recordsPageUrl(int offset) {
        return baseUrl + "/records?offset=" + offset;
    }

    public static String ordersUrl() {
        return baseUrl + "/orders";
    }

    public static String ordersPageUrl(int offset) {
        return baseUrl + "/orders?offset=" + offset;
    }

    /**
     * Returns the same string as customerCarsUrl.
     */
    public static String customerCarsListUrl() {
        return baseUrl + "/customer_cars";
    }

    public static String customerCarsUrl() {
        return baseUrl + "/customer_cars";
    }

    /**
     * The id becomes a path segment, so 7 gives baseUrl + /cars/7.
     */
    public static String carUrl(int id) {
        return baseUrl + "/cars/" + id;
    }

    public static String customerUrl() {
        return baseUrl + "/customer";
    }

    public static String avatarUrl() {
        return baseUrl + "/avatar";
    }

    public static String nicknameUrl() {
        return baseUrl + "/nickname";
    }

    public static String genderUrl() {
        return baseUrl + "/gender";
    }

    public static String addressUrl() {
        return baseUrl + "/address";
    }

    public static String feedbackUrl() {
        return baseUrl + "/feedback";
    }

    public static String phoneUrl() {
        return baseUrl + "/phone";
    }

    public static String chargeUrl(){
        return baseUrl + "/charge";
    }

    public static String initialUrl() {
        return baseUrl + "/initial";
    }

    public static String bindUrl() {
        return baseUrl + "/bind";
    }

    public static String unbindUrl() {
        return baseUrl + "/unbind";
    }
}
