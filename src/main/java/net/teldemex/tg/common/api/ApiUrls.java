/*
 * Builds request addresses for the shop's server API. Methods ending in Url return a full address
 * made of the host's api.php entry, the route in r, appcode=android and the session token. The
 * token is read from SessionInfo on every call, so it follows the current session. Methods ending
 * in Path return only the route, which getApiUrl wraps the same way. A few methods add fixed
 * fields, the current city or caller parameters through appendParams, and one shared instance is
 * created lazily and keeps the first Context passed in.
 */
package net.teldemex.tg.common.api;

import android.content.Context;

import desire.MD5Util;

import java.util.List;

import net.teldemex.tg.common.util.SessionInfo;

import org.apache.http.NameValuePair;

public class ApiUrls {

    /**
     * Used only to reach SessionInfo for the token and city.
     */
    private Context context;

    private static ApiUrls instance;

    public ApiUrls(Context context) {
        this.context = context;
    }

    /**
     * Adds each pair as &name=value in list order after the existing query, e.g. [page=2, size=10]
     * adds &page=2&size=10; a null or empty list returns the url unchanged.
     */
    private String appendParams(List<NameValuePair> params, String url) {
        if (params != null && !params.isEmpty()) {
            String param = "";
            for (int i = 0; i < params.size(); i++) {
                param += "&" + params.get(i).getName() + "=" + params.get(i).getValue();
            }
            url += param;
        }
        return url;
    }

    /**
     * Later calls ignore their context and reuse the first instance.
     */
    public static ApiUrls getInstance(Context context) {
        if (instance == null) {
            instance = new ApiUrls(context);
        }
        return instance;
    }

    private String getToken() {
        return SessionInfo.getInstance(context).getToken();
    }

    private String getCity() {
        return SessionInfo.getInstance(context).getCity();
    }

    /**
     * 接口路径的完整地址
     */
    public String getApiUrl(String path) {
        // Expects a route from one of the Path getters, e.g. getApiUrl(getSigninPath()) yields
        // .../api.php?r=/signin/signin&appcode=android&token= followed by the current token.
        return "http://shop.example" + "/api.php?r=" + path + "&appcode=android&token=" + getToken();
    }

    /**
     * 手机号注册
     */
    public String getRegisterPhonePath() {
        // Route only; pass it to getApiUrl to get an address that can be requested.
        return "/account/register_phone";
    }

    /**
     * 用户名注册
     */
    public String getRegisterUrl() {
        // Returns a complete address, so it is used directly rather than through getApiUrl.
        return "http://shop.example" + "/api.php?r=/account/register&appcode=android&token=" + getToken();
    }

    public String getLogoutUrl() {
        return "http://shop.example" + "/api.php?r=/account/logout&appcode=android&token=" + getToken();
    }

    public String getMemberInfoUrl() {
        return "http://shop.example" + "/api.php?r=/member/info&appcode=android&token=" + getToken();
    }

    /**
     * 签到
     */
    public String getSigninPath() {
        return "/signin/signin";
    }


    /**
     * 获取地址列表
     */
    public String getAddressListPath() {
        // Route only; getApiUrl supplies the appcode and token around it.
        return "/address/mine";
    }

    /**
     * 保存地址
     */
    public String getAddressSavePath() {
        return "/address/save";
    }

    /**
     * 删除地址
     */
    public String getAddressDeletePath() {
        return "/address/delete";
    }

    /**
     * 获取快递列表
     */
    public String getExpressListPath() {
        return "/express/all";
    }

    /**
     * 获取我的优惠券列表
     */
    public String getCouponListPath() {
        return "/coupon/mine";
    }

    /**
     * 获取优惠券信息
     */
    public String getCouponInfoPath() {
        return "/coupon/info";
    }

    /**
     * 检查优惠券是否可用
     */
    public String getCheckCouponUrl() {
        // Full address with the token; no coupon value is added here, so any must come from the
        // caller.
        return "http://shop.example" + "/api.php?r=/coupon/ckcoupon&appcode=android&token=" + getToken();
    }

    /**
     * 获取验证码
     */
    public String getVerifyCodeUrl() {
        return "http://shop.example" + "/api.php?r=/prize/getvcode&appcode=android&token=" + getToken();
    }

    /**
     * 发送手机验证码
     */
    public String getSendVerifyPath() {
        return "/account/vfsend";
    }

    /**
     * 检查验证码
     */
    public String getCheckVerifyCodeUrl() {
        return "http://shop.example" + "/api.php?r=/prize/checkvcode&appcode=android&token=" + getToken();
    }

    /**
     * 抽奖初始化
     */
    public String getPrizeInitUrl() {
        return "http://shop.example" + "/api.php?r=/prize/iniz&appcode=android&token=" + getToken();
    }

    /**
     * 抽奖
     */
    public String getPrizeResultUrl() {
        return "http://shop.example" + "/api.php?r=/prize/presult&appcode=android&token=" + getToken();
    }

    /**
     * 夺宝最新开奖
     */
    public String getYungouResultPath() {
        return "/yungou/getResult";
    }

    /**
     * 我的抽奖记录
     */
    public String getPrizeListUrl() {
        return "http://shop.example" + "/api.php?r=/prize/plist&appcode=android&token=" + getToken();
    }

    /**
     * 购物车生成订单
     */
    public String getCreateCartOrderPath() {
        // Unlike getOrderCreateUrl, this route gets no query parameters from this class.
        return "/mycart/createCartOrder";
    }

    /**
     * 充值生成订单
     */
    public String getRechargeOrderCreatePath() {
        return "/recharge/order_create";
    }

    /**
     * 获取支付方式列表
     */
    public String getPaymentListPath() {
        return "/payment/all";
    }

    /**
     * 提交购物车订单
     */
    public String getCartPutPath() {
        return "/order/cart_put";
    }

    /**
     * 提交充值订单
     */
    public String getRechargeOrderPutPath() {
        return "/recharge/order_put";
    }

    /**
     * 获取支付网关
     */
    public String getPaymentGatewayPath() {
        // No order parameter is attached here, unlike getWalletUrl.
        return "/payment/gateway";
    }

    /**
     * 货到付款
     */
    public String getCodPaymentPath() {
        return "/payment/cod";
    }

    /**
     * 获取token请求地址
     */
    public String getTokenUrl() {
        // Whole seconds since the epoch, so the signature changes every second.
        long time = System.currentTimeMillis() / 1000;
        // Lowercase hex MD5 of the time, a colon, the app code, a slash and the app secret, e.g.
        // time 1000 signs "1000:android/" followed by the secret.
        String sign = MD5Util.md5(time + ":" + "android" + "/" + "YOUR_APP_SECRET").toLowerCase();
        // The only address built here without a token, since this call fetches one; the time is
        // sent alongside the sign because the signature covers it.
        return "http://shop.example" + "/api.php?r=/token/get&appcode=android&time=" + time + "&sign=" + sign;
    }

    /**
     * 获取钱包支付地址
     */
    public String getWalletUrl(String proid) {
        // proid is appended unchanged as the order parameter after the token.
        return "http://shop.example" + "/api.php?r=/payment/wallet&appcode=android&token=" + getToken() + "&order=" + proid;
    }

    /**
     * 获取商品列表
     */
    public String getProductListUrl(List<NameValuePair> params) {
        // Requests a fixed set of product fields through rps-fields and filters by the current
        // city; caller parameters are added after the city.
        return appendParams(params, "http://shop.example" + "/api.php?r=/product/all&appcode=android&token=" + getToken() + "&rps-fields=cuts,id,category,city,rebate_money,limit_level,yungou,city_place_region,city_place_street,name,flag,price,nowprice,img,imgs,intro,tags,begintime,overtime,time_remain,type,discount,sells_count,succ_buyers,surplus,gdistance,favorite,time_remain,is_countdown&city=" + getCity());
    }

    /**
     * 快钱移动支付
     */
    public String getKuaibillMobilePath() {
        return "/payment/kuaibillmobile";
    }

    /**
     * 添加商品到购物车
     */
    public String getAddCartPath() {
        return "/mycart/addCart";
    }

    /**
     * 从购物车中删除商品
     */
    public String getDelCartPath() {
        return "/mycart/delCart";
    }

    /**
     * 获取购物车信息
     */
    public String getListCartPath() {
        // Cart listing route, wrapped by getApiUrl like the other cart routes.
        return "/mycart/listCart";
    }

    /**
     * 易宝充值地址
     */
    public String getYeepayPath() {
        return "/payment/yeepay";
    }

    /**
     * 获取广告信息
     */
    public String getAdPath() {
        return "/ad/d0";
    }

    /**
     * 支付验证
     */
    public String getPaymentVerifyUrl() {
        // Full address; nothing about the payment being checked is added here.
        return "http://shop.example" + "/api.php?r=/payment/verify&appcode=android&token=" + getToken();
    }

    /**
     * 获取订单详情
     */
    public String getOrderInfoPath() {
        return "/order/info";
    }

    /**
     * 夺宝列表
     */
    public String getYungouListPath() {
        return "/yungou/getYunGouList";
    }

    /**
     * 获取安全验证码
     */
    public String getSeccodeUrl() {
        return "http://shop.example" + "/api.php?r=/seccode/display&appcode=android&token=" + getToken();
    }

    /**
     * 检查升级
     */
    public String getVersionQueryUrl() {
        // Appends a fixed build number; no other address in this class sends one.
        return "http://shop.example" + "/api.php?r=/version/query&appcode=android&token=" + getToken() + "&build=20160803";
    }

    /**
     * 提交意见反馈
     */
    public String getFeedbackPath() {
        return "/feedback/dofeedback";
    }

    /**
     * 联系我们
     */
    public String getContactInfoUrl() {
        return "http://shop.example" + "/api.php?r=/contact/info&appcode=android&token=" + getToken();
    }

    /**
     * 支付帮助
     */
    public String getPaymentHelpUrl() {
        return "http://shop.example" + "/api.php?r=/payment/help&appcode=android&token=" + getToken();
    }


    /**
     * 获取返利百分比
     */
    public String getRebatePercentPath() {
        return "/rebate/getpercent";
    }

    /**
     * 获取返利汇总列表
     */
    public String getRebateSumListPath() {
        return "/rebate/getsumlist";
    }

    /**
     * 删除订单
     */
    public String getOrderDeletePath() {
        return "/order/order_delete";
    }

    /**
     * 获取返利关联人列表
     */
    public String getRebateAnybodyListPath() {
        return "/rebate/getanybodylist";
    }

    /**
     * 获取混合分类列表
     */
    public String getCatalogMixedPath() {
        // Catalog route with no city attached, unlike getProductListUrl.
        return "/catalog/mixed";
    }

    /**
     * 生成订单
     */
    public String getOrderCreateUrl(List<NameValuePair> params) {
        String url = "http://shop.example" + "/api.php?r=/order/create&appcode=android&token=" + getToken();
        // Caller parameters follow the token.
        return appendParams(params, url);
    }

    /**
     * 大图URL
     */
    public String getImageLargeUrl(String id) {
        // Same image route as getImageSmallUrl, differing only in the width and height asked for.
        return "http://shop.example" + "/api.php?r=/image/get&appcode=android&token=" + getToken() + "&width=450&height=268&view=image&id=" + id;
    }

    /**
     * 获取热门分类列表
     */
    public String getCatalogHotPath() {
        return "/catalog/hot";
    }

    /**
     * 生成买单订单
     */
    public String getOrderCreatePayBillUrl(List<NameValuePair> params) {
        String url = "http://shop.example" + "/api.php?r=/order/create_paybill&appcode=android&token=" + getToken();

        return appendParams(params, url);
    }

    /**
     * 小图URL
     */
    public String getImageSmallUrl(String id) {
        // Smaller width and height than getImageLargeUrl for the same id.
        return "http://shop.example" + "/api.php?r=/image/get&appcode=android&token=" + getToken() + "&width=265&height=160&view=image&id=" + id;
    }

    /**
     * 获取专题列表
     */
    public String getSpecialListPath() {
        return "/special/all";
    }

    /**
     * 提交订单
     */
    public String getOrderPutUrl(List<NameValuePair> params) {
        String url = "http://shop.example" + "/api.php?r=/order/put&appcode=android&token=" + getToken();
        return appendParams(params, url);
    }

    /**
     * 获取单个专题
     */
    public String getSpecialOnePath() {
        // No item id is added here, so it must be supplied with the request.
        return "/special/one";
    }

    /**
     * 我的团购
     */
    public String getOrderMineUrl(List<NameValuePair> params) {
        // Carries a fixed rps-join expression listing product fields, then any caller parameters.
        String url = "http://shop.example" + "/api.php?r=/order/mine&appcode=android&token=" + getToken() + "&rps-join=(/product/info)map(productid%3Eid%7E%3Eproduct)in[flag,name,img,favorite,price,nowprice,type,intro,weight,weightunit,time_remain,gdistance,surplus,is_countdown]";
        return appendParams(params, url);
    }

    /**
     * 排序键值
     */
    public String getSortKeysUrl() {
        return "http://shop.example" + "/api.php?r=/sort/keys&appcode=android&token=" + getToken();
    }

    /**
     * 获取城市列表
     */
    public String getCitysUrl() {
        return "http://shop.example" + "/api.php?r=/place/citys&appcode=android&token=" + getToken();
    }

    /**
     * 检测城市
     */
    public String getGeoUrl() {
        // Adds the current city from SessionInfo after the token.
        return "http://shop.example" + "/api.php?r=/place/geo&appcode=android&token=" + getToken() + "&city=" + getCity();
    }

    /**
     * 热门团购商品
     */
    public String getProductHotPath() {
        return "/product/hot";
    }

    /**
     * 推荐商品
     */
    public String getProductRecommendPath() {
        return "/product/recommend";
    }

    /**
     * 获取商品评价
     */
    public String getCommentListPath() {
        return "/comment/all";
    }

    /**
     * 商品评价
     */
    public String getCommentSavePath() {
        return "/comment/save";
    }


    /**
     * 获取商家列表
     */
    public String getSellerListPath() {
        // Seller list route with no city appended, unlike getProductListUrl and getGeoUrl.
        return "/seller/all";
    }

    /**
     * 获取商家信息
     */
    public String getSellerInfoPath() {
        return "/seller/info";
    }

    /**
     * 更多门店
     */
    public String getBranchListPath() {
        return "/product/branchlist";
    }


    /**
     * 获取商品信息
     */
    public String getProductInfoPath() {
        return "/product/info";
    }

    /**
     * 获取收藏列表
     */
    public String getFavoriteListPath() {
        // Route for getApiUrl; paging parameters such as page are not part of this string.
        return "/member/favoritelist";
    }

    /**
     * 添加收藏
     */
    public String getAddFavoritePath() {
        return "/member/addfavorite";
    }

    /**
     * 红包抽奖
     */
    public String getHongbaoLotteryPath() {
        return "/hongbao/lottery";
    }

    /**
     * 删除收藏
     */
    public String getDelFavoritePath() {
        // The favorite to remove is not part of this string.
        return "/member/delfavorite";
    }

    /**
     * 登录
     */
    public String getLoginUrl() {
        // Login, like registration and logout, is a full address used directly rather than a route
        // for getApiUrl.
        return "http://shop.example" + "/api.php?r=/account/login&appcode=android&token=" + getToken();
    }

    /**
     * qq登录
     */
    public String getTencentLoginUrl() {
        return "http://shop.example" + "/api.php?r=/account/tencentlogin&appcode=android&token=" + getToken();
    }

    /**
     * 微信登录
     */
    public String getWechatLoginPath() {
        return "/account/wechatlogin";
    }

    /**
     * 快速登录
     */
    public String getQuickSignInPath() {
        return "/account/quickSignIn";
    }

    /**
     * 绑定手机号码
     */
    public String getPhoneUrl() {
        return "http://shop.example" + "/api.php?r=/account/phone&appcode=android&token=" + getToken();
    }

    /**
     * 修改密码
     */
    public String getUpdatePasswordPath() {
        // A constant route, turned into a full address by getApiUrl like the other Path getters.
        return "/member/updatepassword";
    }

}
