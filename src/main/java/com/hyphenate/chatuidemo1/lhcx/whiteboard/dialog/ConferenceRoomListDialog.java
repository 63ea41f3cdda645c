/*
 * Shows a dialog that loads two room lists one after the other and passes each to its own
 * controller. After creation, a 500 ms timer on the main thread starts the private-room request
 * and shows a progress spinner. On success, its callback gives the list to the room-list
 * controller and only then starts the collection-room request. That callback gives its list to the
 * join controller and dismisses the spinner. Either request failing dismisses the spinner and
 * shows the server's error message, and a private-room failure means the collection request is
 * never made.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ConferenceJoinRoomController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.ConferenceRoomListController;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.controller.OnRequestEnterRoomCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetCollectionRooms;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.GetPriveRoomListRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConferenceRoomListDialog extends Dialog {
    private ConferenceRoomListController conferenceRoomListController;
    private ConferenceJoinRoomController conferenceJoinRoomController;
    private ProgressDialog progressDialog;
    private TextView textViewPcAddress;

    /**
     * Each callback is created once and reused for every request, so one callback instance serves
     * all private-room responses and the other all collection-room responses.
     */
    private GetPrivateRoomCallback getPrivateRoomCallback = new GetPrivateRoomCallback();
    private GetCollectionRoomCallback getCollectionRoomCallback = new GetCollectionRoomCallback();

    private OnRequestEnterRoomCallback callback;

    /**
     * Set to true on the UI thread once the private list arrives; only clear() sets it back to
     * false.
     */
    private boolean isGotPrivateRoomSuccess = false;
    /**
     * Stays false until the first show() finishes, so only later shows refresh the controllers.
     */
    private boolean isCreated = false;

    public ConferenceRoomListDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conferenceroomlist);

        // The progress dialog, both controllers and every runOnUiThread call use
        // getOwnerActivity(), so an owner activity must be set before the dialog is first shown.
        progressDialog = new ProgressDialog(getOwnerActivity());

        // Both controllers are built once per dialog instance and are given this dialog; they are
        // built only after setContentView has run.
        conferenceRoomListController = new ConferenceRoomListController(getOwnerActivity(), this);
        conferenceRoomListController.init();

        conferenceJoinRoomController = new ConferenceJoinRoomController(getOwnerActivity(), this);
        conferenceJoinRoomController.init();

        textViewPcAddress = (TextView)findViewById(R.id.textview_pcaddress);
        // The label reads "PC address:" followed by API.WEB_ADDRESS.
        textViewPcAddress.setText("电脑端地址: " + API.WEB_ADDRESS);

        // The room lists are fetched 500 ms after creation. The result is delivered on the main
        // thread because requestRoomList() shows the progress dialog.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
        @Override
        public void accept(Long aLong) throws Exception {
            requestRoomList();
            }
        });

    }

    /**
     * Starts the two-step load. The spinner shown here stays up until the collection callback
     * succeeds or either request fails.
     */
    public void requestRoomList() {
        //请求得到我的私有房间 以及 收藏房间

        progressDialog.show();
        GetPriveRoomListRequest getPriveRoomListRequest = new GetPriveRoomListRequest();
        getPriveRoomListRequest.request(getPrivateRoomCallback);
    }

    /**
     * The private-room callback calls this on the UI thread. Called on its own, it shows no
     * progress dialog, and the collection callback still calls dismiss on it.
     */
    public void requestCollectionRooms() {
        GetCollectionRooms getCollectionRooms = new GetCollectionRooms();
        getCollectionRooms.request(getCollectionRoomCallback);
    }

    @Override
    public void show() {

        // On the first call the controllers do not exist yet, because super.show() runs onCreate.
        // Later calls refresh both existing controllers before the dialog becomes visible again.
        if(isCreated) {
            if (conferenceJoinRoomController != null && conferenceRoomListController != null
                    && isGotPrivateRoomSuccess) {
            }

            if (conferenceRoomListController != null) {
                conferenceRoomListController.update();
            }

            if (conferenceJoinRoomController != null) {
                conferenceJoinRoomController.update();
            }
        }

        super.show();
        isCreated = true;
    }

    /**
     * Empties both controllers and resets the success flag. It does not dismiss the dialog or
     * start a new request.
     */
    public void clear() {
        if(conferenceRoomListController != null) {
            conferenceRoomListController.clear();
        }

        if(conferenceJoinRoomController != null) {
            conferenceJoinRoomController.clear();
        }

        isGotPrivateRoomSuccess = false;
    }

    public OnRequestEnterRoomCallback getOnRequestEnterRoomCallback() {
        return callback;
    }

    public void setOnRequestEnterRoomCallback(OnRequestEnterRoomCallback callback) {
        this.callback = callback;
    }

    private class GetPrivateRoomCallback implements RequestCallback {

        @Override
        public void onResponse(final ResponseData responseData) {
            // A non-zero code means failure. The spinner is dismissed and the error text is shown
            // as a toast on the UI thread.
            if(responseData.code != 0) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, getOwnerActivity());
                    }
                });
                return;
            }

            // The response data is cast to a raw List, so its element type depends on the request
            // class.
            final List privateRoomDataList = (List)responseData.data;
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isGotPrivateRoomSuccess = true;
                    // The controller is refreshed before it receives the new list, and the
                    // collection request starts only after that. The spinner stays visible during
                    // the second request.
                    conferenceRoomListController.update();
                    conferenceRoomListController.setPrivateRoomDataList(privateRoomDataList);
                    requestCollectionRooms();
                }
            });
        }
    }

    private class GetCollectionRoomCallback implements RequestCallback {

        @Override
        public void onResponse(final ResponseData responseData) {

            if(responseData.code != 0) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError(responseData.errorMessage, getOwnerActivity());
                    }
                });
                return;
            }

            final List collectionRooms
                    = (List)responseData.data;
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is the only success path that closes the spinner.
                    progressDialog.dismiss();
                    conferenceJoinRoomController.update();
                    conferenceJoinRoomController.setGridViewCollectionRooms(collectionRooms);
                }
            });
        }
    }

}
