/*
 * Dispatches messages to the connection service by msg.what: registering and unregistering app
 * ids, acknowledgements, status queries and shutdown. The service is held through a weak reference
 * so that a pending message does not keep it alive; once it is collected, messages are dropped.
 * Every branch except case 6 first asks ConnectionService.isTrustedSender and quietly ignores the
 * message when the answer is no.
 */
package com.netease.npnssdk.core;

import android.os.Handler;
import android.os.Message;

import com.netease.npnssdk.client.DeviceInfo;
import com.netease.npnssdk.client.Logger;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {

    WeakReference serviceRef;

    public ServiceHandler(ConnectionService service) {
        serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message msg) {
        if (serviceRef.get() == null) {
            return;
        }

        switch (msg.what)
        {
            case 0:
                if (ConnectionService.isTrustedSender(msg)) {
                    String appId = msg.getData().getString("app_id");
                    String packageName = msg.getData().getString("package_name");
                    String ticket = msg.getData().getString("ticket");

                    // All three fields and a reply target are required; a message missing any of
                    // them is dropped with no reply. Otherwise the app is recorded and status 13
                    // is sent back.
                    if (appId != null && packageName != null && ticket != null && msg.replyTo != null) {
                        ((ConnectionService) serviceRef.get()).addAppInfo(appId, ticket, packageName, msg.replyTo);

                        ((ConnectionService) serviceRef.get()).sendRegisterStatus(msg.replyTo, 13);
                        Logger.verbose(ConnectionService.tag,
                                "Register client, appId=" + DeviceInfo.mask(appId));
                    }
                }
                break;
            case 1:
                if (ConnectionService.isTrustedSender(msg)) {
                    String appId = msg.getData().getString("app_id");

                    if (appId != null) {
                        ((ConnectionService) serviceRef.get()).removeAppInfo(appId);
                        Logger.verbose(ConnectionService.tag,
                                "Unregister client, appId=" + DeviceInfo.mask(appId));
                    }
                }
                break;
            case 4:
                if (ConnectionService.isTrustedSender(msg)) {
                    String appId = msg.getData().getString("app_id");
                    // -1 marks a missing msg_id, so an ack that carries -1 itself is also ignored.
                    int pushId = msg.getData().getInt("msg_id", -1);

                    if (appId != null && pushId != -1) {
                        Logger.verbose(ConnectionService.tag,
                                "ACK received from client, appId=" + DeviceInfo.mask(appId) + " msgId=" + pushId);
                        ((ConnectionService) serviceRef.get()).appAcked(appId, pushId, (byte)0);
                    }
                }
                break;
            case 6:
                // The only branch that replies to untrusted senders: it sends 13 to a trusted
                // sender and 0 otherwise. Without replyTo, nothing is sent.
                if (msg.replyTo != null) {
                    if (ConnectionService.isTrustedSender(msg)) {
                        ((ConnectionService) serviceRef.get()).sendRegisterStatus(msg.replyTo, 13);
                    } else {
                        ((ConnectionService) serviceRef.get()).sendRegisterStatus(msg.replyTo, 0);
                    }
                }
                break;
            case 8:
                if (ConnectionService.isTrustedSender(msg)) {
                    ((ConnectionService) serviceRef.get()).shutdown();
                    ((ConnectionService) serviceRef.get()).stopSelf();
                }
                break;
            case 9:
                // A status reply goes out only while the service's running flag is set; otherwise
                // the query gets no answer.
                if (ConnectionService.isTrustedSender(msg)
                        && msg.replyTo != null
                        && ((ConnectionService) serviceRef.get()).running) {
                    ((ConnectionService) serviceRef.get()).sendServiceRunningStatus(msg.replyTo);
                }
                break;
            default:
                // Unknown what codes fall through to Handler's default handling.
                super.handleMessage(msg);
        }
    }
}
