/*
 * Drives one push end to end. A WeChat login comes first, then an authorize listener that logs
 * each callback into a list. A card is seeded on the login server, and the test broadcasts a push
 * message that carries only the card's message id. It then waits for a success callback and checks
 * that ProductManager holds exactly that card. The events list, the seeded card and
 * ProductManager's card list are the state shared between these steps.
 */
package com.tencent.ai.tvs.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.QrSteps;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.WxInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import TRom.CmdMsg;
import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.server.LoginServer;

/**
 * Job 62: the push service hands PushMsgReceiver a notice of a new card; the receiver fetches the
 * card from the login server stand-in (requestGetPushCardMsg).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMsgReceiverTest {

    @Test
    public void aPushedNoticeFetchesItsCard() throws Exception {
        Application app = QrSteps.start();
        QrSteps.weChatLogin("o-erin", "Erin");
        // Filled by the listener: success adds "ok" plus the type, error adds "err" plus the type,
        // and cancel adds nothing.
        final List<String> events = new ArrayList<String>();
        LoginProxy.getInstance("", "", app).setAuthorizeListener(new AuthorizeListener() {
            @Override
            public void onSuccess(int type, CommOpInfo info) {
                events.add("ok" + type);
            }

            @Override
            public void onError(int type, CommOpInfo info) {
                events.add("err" + type);
            }

            @Override
            public void onCancel(int type) {
            }
        });
        // The card is filed under the tvsID that WxInfoManager holds after the login step, so the
        // login must run first.
        String msgId = LoginServer.forEnv(RunEnvType.IDC).pushCard(WxInfoManager.getInstance().tvsID,
                "weather", 1, "{\"city\":\"Shenzhen\"}");
        DelayedAIMessage notice = new DelayedAIMessage();
        // Only the id goes into the notice; for example, an id m1 gives the JSON
        // {"strMsgId":"m1"}, and the card itself has to be fetched by that id.
        notice.jsonData = "{\"strMsgId\":\"" + msgId + "\"}";

        // The serialized notice is wrapped in a CmdMsg under the command name, and the broadcast
        // is limited to this app's package.
        app.sendBroadcast(new Intent(TCMMsgReceiverBase.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(TCMMsgReceiverBase.EXTRA_MSG_ID, 7)
                .putExtra(TCMMsgReceiverBase.EXTRA_MSG, new CmdMsg("wehome_ai_json_response_ntf", notice.toByteArray()).toByteArray()));
        // Only a success callback of type 11 meets this condition; an error callback adds "err11",
        // which leaves the condition unmet.
        QrSteps.until(() -> events.contains("ok11"));

        assertEquals(1, ProductManager.getInstance().pushCardInfos.size());
        PushCardInfo card = ProductManager.getInstance().pushCardInfos.get(0);
        // Checks that the stored card carries the type and the JSON that pushCard was given.
        assertEquals("weather", ReflectionHelpers.getField(card, "cardType"));
        assertTrue(((String) ReflectionHelpers.getField(card, "jsonData")).contains("Shenzhen"));
    }
}
