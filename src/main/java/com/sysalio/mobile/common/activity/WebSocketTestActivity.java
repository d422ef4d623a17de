/*
 * Provides a screen for trying a WebSocket connection. The connect button opens a Client to a ws
 * URL, the send button sends the text field's contents over it, and text frames from the server
 * are shown in a TextView. Client callbacks run off the main thread, so onMessage hands each text
 * to handler, which updates the view. Only one Client is held at a time; reconnecting and
 * onDestroy close the current one.
 */
package com.sysalio.mobile.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketTestActivity extends BaseActivity implements View.OnClickListener{
    private EditText edt_client_msg;
    private TextView txt_server_msg;
    private Button btn_connection, btn_send;

    private Client mClient;

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there; only
     * messages with what set to 1 are treated as server text.
     */
    Handler handler =new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg.what==1)
            {
                String obj=(String)msg.obj;
                txt_server_msg.setText(obj);
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any connection is made so that address lookups favour IPv4 over IPv6.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");
        setContentView(R.layout.web_socket_layout);

        initView();
    }

    private void initView() {
        txt_server_msg = (TextView) findViewById(R.id.txt_server_msg);
        edt_client_msg = (EditText) findViewById(R.id.edt_client_msg);
        btn_connection = (Button) findViewById(R.id.btn_connection);
        btn_send = (Button) findViewById(R.id.iv_send);

        btn_connection.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (mClient != null) {
            mClient.close();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_send:
                // Any exception from send, including when no Client exists yet or the socket is
                // not open, is printed and logged, and nothing else happens.
                try {
                    mClient.send(edt_client_msg.getText().toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                    Logger.d("jing", "websocket send msg failed");
                }
                break;
            case R.id.btn_connection:
                connectToServer();
                break;
        }
    }

    private void connectToServer() {
        // Each tap builds a new Client for this fixed endpoint (or the one the setting names, see
        // DomainUrl.deviceAddress) and replaces mClient.
        String serverUri = "ws://" + DomainUrl.deviceAddress("203.0.113.10:8089") + "/websocket?id=123456";
        try {
            URI uri = new URI(serverUri);
            // The old Client is closed before its reference is replaced, so an earlier socket is
            // not left open once it can no longer be reached.
            if (mClient != null) {
                mClient.close();
            }
            mClient = new Client(uri);

            // connect() returns at once; the handshake runs on the client's own thread, and its
            // outcome arrives in onOpen or onError.
            mClient.connect();
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private class Client extends WebSocketClient {

        public Client(URI serverUri, Draft draft) {
            super(serverUri, draft);
        }

        public Client(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handShakeData) {
            Logger.d("jing", "onOpen=" + handShakeData.getHttpStatusMessage());
        }

        @Override
        public void onMessage(String onMessage) {
            Logger.d("jing", "onMessage=" + onMessage);
            // The text goes into a what=1 message because this callback runs on the socket thread,
            // and views may only be touched on the main thread.
            Message message = new Message();
            message.what = 1;
            message.obj =  onMessage;
            handler.sendMessage(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Logger.d("jing", "onClose=" + reason);
        }

        @Override
        public void onError(Exception ex) {
            Logger.d("jing", "onError=");
            ex.printStackTrace();
        }
    }


}
