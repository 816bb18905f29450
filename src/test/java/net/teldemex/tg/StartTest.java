/*
 * Checks that startup stores the token the server logs as issued, and how ApiUrls joins paths into
 * full request URLs.
 */
package net.teldemex.tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.teldemex.tg.common.api.ApiUrls;

import org.junit.Test;

public class StartTest extends ShopTestBase {

    @Test
    public void startStoresTokenIssuedByServer() throws Exception {
        assertNotNull(token());
        assertTrue(log.contains("token " + token()));
    }

    @Test
    public void pathsJoinToTheFormOfTheUrls() {
        ApiUrls urls = ApiUrls.getInstance(app);
        assertEquals(urls.getLoginUrl(), urls.getApiUrl("/account/login"));
        // The api path is sent as the r parameter, followed by the fixed appcode and the current
        // token.
        assertEquals("http://shop.example/api.php?r=/member/favoritelist&appcode=android&token=" + token(),
                urls.getApiUrl(urls.getFavoriteListPath()));
        // Extra parameters are appended after the base query.
        assertTrue(urls.getProductListUrl(params("page", "2")).endsWith("&page=2"));
    }
}
