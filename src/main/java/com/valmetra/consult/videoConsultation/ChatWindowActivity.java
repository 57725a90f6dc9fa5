/*
 * Runs the in-call chat screen. Earlier messages arrive in the "chatMessages" intent extra and are
 * shown in a RecyclerView stacked from the bottom. Messages go out and come in through the
 * connector held in VideoConsultationRoomActivity's static field. Sent and received messages are
 * appended to the same list the adapter displays. The back button returns that list under the same
 * key as the activity result, so the caller keeps the history. onCreate relies on its order: the
 * extra is read first, initView swaps a missing list for an empty one, setData builds the adapter
 * on it, and only then is the listener registered.
 */
package com.valmetra.consult.videoConsultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.extended.BaseActivity;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.utilities.SharedPrefsUtils;
import com.valmetra.consult.videoConsultation.adapter.ChatListAdapter;
import com.valmetra.consult.videoConsultation.model.ChatConversation;
import com.vidyo.VidyoClient.Connector.Connector;
import com.vidyo.VidyoClient.Endpoint.ChatMessage;
import com.vidyo.VidyoClient.Endpoint.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatWindowActivity extends BaseActivity implements View.OnClickListener, Connector.IRegisterMessageEventListener {

    private final String TAG = ChatWindowActivity.class.getSimpleName();
    private ImageView mImgError, mImgBack, mImgSend;
    private LinearLayout mLlContent, mLlError, mLlRetry, mLlSend, mLlSendPrivilegeChat;
    private TextView mTvErrorMessage, mTvErrorDetails, mTvToolbarTitle;
    private ChatListAdapter chatListAdapter;
    private RecyclerView mRcyChat;
    /**
     * This one list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how new messages appear.
     */
    private List<ChatConversation> chatConversationList;
    private EditText mEtChatText;
    /**
     * Borrowed from the room activity rather than created here; sending and listener registration
     * both depend on it.
     */
    private Connector mVidyoConnector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // If the cast or read throws, the error is only logged and the list stays null
                // until initView replaces it.
                chatConversationList = (ArrayList) bundle.getSerializable("chatMessages");
            }
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in onCreate bundle parse", exception);
        }
        setContentView(R.layout.activity_chat_window);
        try {
            mVidyoConnector = VideoConsultationRoomActivity.mVidyoConnector;
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in onCreate Video initialize", exception);
        }
        initView();
        setData();
        // Registration comes last so the adapter and list exist before any incoming message tries
        // to refresh them.
        registerForVidyoEvents();
    }

    /**
     * find views by id
     */
    private void initView() {
        // This ensures setData and both message paths always have a list to add to, even when no
        // extra was passed.
        if (chatConversationList == null) {
            chatConversationList = new ArrayList<>();
        }
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTvToolbarTitle = findViewById(R.id.tv_scan);
        mTvToolbarTitle.setText(R.string.chats);
        mRcyChat = findViewById(R.id.rcyChat);


        mLlContent = findViewById(R.id.llContent);
        mImgError = findViewById(R.id.imgError);
        mTvErrorMessage = findViewById(R.id.tvErrorMessage);
        mTvErrorDetails = findViewById(R.id.tvErrorDetails);
        mLlRetry = findViewById(R.id.llRetry);
        mLlRetry.setOnClickListener(this);
        mLlError = findViewById(R.id.llError);
        mEtChatText = findViewById(R.id.etChatText);
        mImgSend = findViewById(R.id.imgSend);
        mLlSend = findViewById(R.id.llSend);
        mLlSendPrivilegeChat = findViewById(R.id.llSendPrivilegeChat);
        mLlSend.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Hides the keyboard so it does not stay open after the screen is no longer visible.
            Infrastructure.hideSoftKeyboard(ChatWindowActivity.this);
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in onStop", exception);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * below function to set chat messages in list
     */
    private void setData() {
        try {
            chatListAdapter = new ChatListAdapter(this, chatConversationList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            mRcyChat.setLayoutManager(layoutManager);
            // Stacking from the end keeps the newest messages at the bottom, next to the input
            // field.
            layoutManager.setStackFromEnd(true);
            mRcyChat.setAdapter(chatListAdapter);
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in setData", exception);
        }
    }

    /**
     * below function to send chat messages to another person
     */
    public void sendMessage() {
        try {
            // Text that trims to nothing is ignored, but the untrimmed text is what gets sent and
            // shown.
            if (!mEtChatText.getText().toString().trim().isEmpty()) {
                sendChatMessage(mEtChatText.getText().toString());
                ChatConversation chatConversation = new ChatConversation();
                chatConversation.setMessage(mEtChatText.getText().toString());
                // Outgoing entries are tagged "sender" and named from the stored first and last
                // names, while incoming ones are tagged "Receiver" with the participant's name.
                chatConversation.setMessageType("sender");
                chatConversation.setMessageUserName(SharedPrefsUtils.getUserFirstName(this) + " " + SharedPrefsUtils.getUserLastName(this));
                chatConversationList.add(chatConversation);
                chatListAdapter.notifyDataSetChanged();
                // This scrolls to the last index; with five messages the position is 4.
                mRcyChat.scrollToPosition(chatListAdapter.getItemCount() - 1);
                // The field is cleared only after the text has been sent and stored, because both
                // steps read it.
                mEtChatText.getText().clear();
            }
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in sendMessage", exception);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                overridePendingTransition(R.anim.left_enter, R.anim.right_out);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast holds because the list is either the ArrayList from the extra or the
                // one made in initView.
                bundle.putSerializable("chatMessages", (Serializable) chatConversationList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llSend:
                sendMessage();
                break;
        }
    }

    public void registerForVidyoEvents() {
        // After this call, messages from the call arrive in onChatMessageReceived.
        mVidyoConnector.registerMessageEventListener(this);
    }

    private void sendChatMessage(String message) {
        mVidyoConnector.sendChatMessage(message);
    }

    @Override
    public void onChatMessageReceived(Participant participant, ChatMessage chatMessage) {
        try {
            ChatConversation chatConversation = new ChatConversation();
            chatConversation.setMessage(chatMessage.body);
            chatConversation.setMessageType("Receiver");
            chatConversation.setMessageUserName(participant.getName());
            chatConversationList.add(chatConversation);
            // The list is updated in the connector callback, but the adapter refresh and scroll
            // are posted to the UI thread because views may only be touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatListAdapter.notifyDataSetChanged();
                    mRcyChat.scrollToPosition(chatListAdapter.getItemCount() - 1);
                }
            });
        } catch (Exception exception) {
            ELog.e(TAG, "Exception in onChatMessageReceived", exception);
        }
    }
}
