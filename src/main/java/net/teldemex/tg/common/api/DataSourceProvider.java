/*
 * Single client for the shop server API. Each public method builds its endpoint from ApiUrls and
 * sends its parameters through request as a UTF-8 form POST. The JSON reply is mapped into a
 * result object: callers inspect its code and errcode, while the data part fills fields specific
 * to each method. IO and JSON failures are caught and reported as code "server.netover" instead of
 * being thrown. Every call blocks, so callers run these methods on background threads.
 */
package net.teldemex.tg.common.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import net.teldemex.tg.common.cache.DataCache;
import net.teldemex.tg.service.datasource.DealsDataSource;
import net.teldemex.tg.service.datasource.OnlyResultDataSource;
import net.teldemex.tg.service.datasource.RechargeOrderDatasource;
import net.teldemex.tg.service.model.Deal;
import net.teldemex.tg.service.model.DealList;
import net.teldemex.tg.service.model.RechargeOrder;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据层：请求服务器接口，把返回的JSON转成数据源
 */
public class DataSourceProvider {
    private static DataSourceProvider instance;
    private Context context;
    private ApiUrls urls;

    private DataSourceProvider(Context context) {
        this.context = context;
        this.urls = ApiUrls.getInstance(context);
    }

    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * an activity alive; the context of the first caller is the one kept.
     */
    public static synchronized DataSourceProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DataSourceProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 提交参数并读取返回的JSON，code和errcode写入result，返回其中的data
     */
    private JSONObject request(String url, List<NameValuePair> params, OnlyResultDataSource result) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined as name=value&name=value, with both sides URL-encoded in UTF-8, so
            // page 2 becomes page=2; null params send an empty body.
            if (params != null) {
                for (NameValuePair param : params) {
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getName(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Enabling output and writing a body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes getInputStream throw IOException, which ends up as
            // server.netover.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole reply is read in 4 KB chunks before decoding, so multi-byte UTF-8
            // characters split across chunks are still decoded correctly.
            for (int n; (n = in.read(buffer)) != -1;) {
                answer.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            // code is required: a reply without it throws JSONException and is reported as
            // server.netover. errcode defaults to 0 and data to null when absent.
            result.code = json.getString("code");
            result.errcode = json.optInt("errcode");
            return json.optJSONObject("data");
        } catch (IOException | JSONException e) {
            // errcode keeps its previous value here, and the null return tells callers to skip
            // parsing data.
            result.code = "server.netover";
            return null;
        }
    }

    /**
     * For endpoints whose reply carries only code and errcode; any data part is discarded.
     */
    private OnlyResultDataSource onlyResult(String url, List<NameValuePair> params) {
        OnlyResultDataSource result = new OnlyResultDataSource();
        request(url, params, result);
        return result;
    }

    /**
     * 向服务器申请token，失败返回null
     */
    public String requestToken() {
        // A throwaway result object is used because only the token matters; null comes back on
        // network failure, on a missing data part or on a missing token field.
        JSONObject data = request(urls.getTokenUrl(), null, new OnlyResultDataSource());
        return data == null ? null : data.optString("token", null);
    }

    /**
     * 收藏列表(参数page)，加载的列表存入缓存DataCache.COLLECTION
     */
    public DealsDataSource getFavoriteDeals(List<NameValuePair> params) {
        DealsDataSource result = new DealsDataSource();
        JSONObject data = request(urls.getApiUrl(urls.getFavoriteListPath()), params, result);
        // On failure dealList keeps the new object's default and the cache keeps what was stored
        // before.
        if (data != null) {
            DealList dealList = new DealList();
            // Missing paging fields become 0, which makes pagenow < pagecount false and stops
            // further page loads in the scroll listener.
            dealList.pagenow = data.optInt("pagenow");
            dealList.pagecount = data.optInt("pagecount");
            JSONArray list = data.optJSONArray("list");
            // A missing list gives an empty page rather than an error.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                Deal deal = new Deal();
                deal.id = item.optString("id");
                deal.name = item.optString("name");
                deal.price = item.optDouble("price");
                deal.img = item.optString("img");
                deal.url = item.optString("url");
                dealList.listDeal.add(deal);
            }
            result.dealList = dealList;
            // Each loaded page overwrites the cached entry, so the cache holds only the most
            // recently fetched page, not the whole list built up so far.
            DataCache.getInstance(context).putObject(DataCache.COLLECTION, dealList);
        }
        return result;
    }

    /**
     * 生成充值订单(参数money)
     */
    public RechargeOrderDatasource createRechargeOrder(List<NameValuePair> params) {
        RechargeOrderDatasource result = new RechargeOrderDatasource();
        JSONObject data = request(urls.getApiUrl(urls.getRechargeOrderCreatePath()), params, result);
        // order stays unset when the reply had no data, so callers must check code first.
        if (data != null) {
            result.order = new RechargeOrder();
            result.order.orderid = data.optString("orderid");
            result.order.money = data.optDouble("money");
        }
        return result;
    }

    /**
     * 提交充值订单(参数order)，返回支付流水
     */
    public RechargeOrderDatasource putRechargeOrder(List<NameValuePair> params) {
        RechargeOrderDatasource result = new RechargeOrderDatasource();
        JSONObject data = request(urls.getApiUrl(urls.getRechargeOrderPutPath()), params, result);
        if (data != null) {
            // ConfirmRechargeOrderActivity later passes this payment stream on to the result
            // screen.
            result.stream = data.optString("stream");
        }
        return result;
    }

    /**
     * 支付验证(参数order、stream)
     */
    public OnlyResultDataSource verifyPayment(List<NameValuePair> params) {
        return onlyResult(urls.getPaymentVerifyUrl(), params);
    }

    /**
     * 发送短信验证码(参数phone、seccode)
     */
    public OnlyResultDataSource sendVerifyCode(List<NameValuePair> params) {
        return onlyResult(urls.getApiUrl(urls.getSendVerifyPath()), params);
    }

    /**
     * 手机号快速登录(参数phone、code)
     */
    public OnlyResultDataSource quickSignIn(List<NameValuePair> params) {
        return onlyResult(urls.getApiUrl(urls.getQuickSignInPath()), params);
    }

    /**
     * 用户名注册(参数username、password、phone、email、invite)
     */
    public OnlyResultDataSource register(List<NameValuePair> params) {
        return onlyResult(urls.getRegisterUrl(), params);
    }

    /**
     * 修改密码(参数oldpassword、newpassword)
     */
    public OnlyResultDataSource updatePassword(List<NameValuePair> params) {
        return onlyResult(urls.getApiUrl(urls.getUpdatePasswordPath()), params);
    }
}
