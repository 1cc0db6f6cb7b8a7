/*
 * Receives Binder callbacks from a transport service and routes them into the offline channel of
 * the owning TransportClient. onTransact decodes each parcel as an event int, a presence flag and
 * an optional Bundle, then acts on the event number. Code 1 carries one-way messages, instructions
 * and binary data, and writes no reply; code 2 carries connection state, resource and token
 * requests and always answers with an empty exception header plus an optional result Bundle. Each
 * handler reads the channel through owner.responseSender and does nothing when it is null, so
 * callbacks that arrive before a channel is attached are dropped.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.ai.android.core.SpeechClient;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.core.InstructionEnvelope;

import org.json.JSONObject;

import capability.ClientPingCapability;
import capability.ResourceProvider;

import app.channel.OfflineChannel;

import ai.transport.TransportClient;

import logging.Logger;

import tracing.ClientLogger;

import support.StringUtils;

/**
 * Every concrete instance must also be a TransportClient.CallbackHandler, because onTransact casts
 * this to that type; any other subclass fails with ClassCastException.
 */
public abstract class RpcCallbackStub extends Binder implements IInterface
{
    @Override
    public final IBinder asBinder()
    {
        // The stub is its own Binder, so it can be written straight into a parcel as the callback
        // object.
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers a descriptor query with the interface name, the same string that both other
            // codes enforce on their incoming data.
            case 1598968902:
                reply.writeString("com.xiaomi.ai.android.transport.IRPCCallback");
                return true;

            case 1: {
                // One-way messages: instructions and binary data
                data.enforceInterface("com.xiaomi.ai.android.transport.IRPCCallback");
                // Fields must be read in the sender's order: the interface token, the event, then
                // a non-zero flag when a Bundle follows.
                final int event = data.readInt();
                Bundle bundle = null;
                if (0 != data.readInt()) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                final TransportClient.CallbackHandler owner = (TransportClient.CallbackHandler) this;
                final TransportClient transportClient = owner.owner;

                // Event 102 forwards one instruction; each failure path logs an error and still
                // returns true, so the sender never sees it.
                if (event == 102) {
                    OfflineChannel channel = transportClient.responseSender;
                    if (channel != null) {
                        String tag = channel.tag;
                        if (bundle == null) {
                            Logger.error(tag, "onMessage: bundle is null");
                        } else {
                            String instructionJson = bundle.getString("instruction");
                            String dialogId = bundle.getString("dialogId");
                            String transactionId = bundle.getString("transactionId");
                            String error;
                            // Instruction text that StringUtils.isEmpty rejects is logged as an
                            // error; dialogId and transactionId override the parsed values only
                            // when non-empty.
                            if (StringUtils.isEmpty(instructionJson)) {
                                error = "onMessage: msg is null";
                            } else {
                                try {
                                    Instruction instruction = APIUtils.readInstruction(instructionJson);
                                    if (!StringUtils.isEmpty(dialogId)) {
                                        instruction.setDialogId(dialogId);
                                    }
                                    if (!StringUtils.isEmpty(transactionId)) {
                                        instruction.getHeader().setTransactionId(transactionId);
                                    }
                                    if ("SpeechRecognizer.RecognizeResult".equals(instruction.getFullName())) {
                                        // isFinal arrives as text and goes through
                                        // Boolean.parseBoolean, so "TRUE" sets true and any other
                                        // non-empty text sets false.
                                        String isFinal = bundle.getString("isFinal");
                                        if (!StringUtils.isEmpty(isFinal)) {
                                            ((SpeechRecognizer.RecognizeResult) instruction.getPayload())
                                                    .setIsFinal(Boolean.parseBoolean(isFinal));
                                        }
                                    }
                                    String dialogIdText = instruction.getDialogId().isPresent()
                                            ? instruction.getDialogId().get() : "";
                                    Logger.info(tag, "onInstruction: " + instruction.getFullName() + "," + dialogIdText);
                                    // The envelope keeps both the parsed instruction and the raw
                                    // JSON, so the manager also gets the text as received, before
                                    // the overrides above.
                                    channel.deviceInfo.instructionManager.onInstruction(new InstructionEnvelope(instruction, instructionJson));
                                    return true;
                                } catch (Exception ex) {
                                    error = Logger.formatException(ex);
                                }
                            }
                            Logger.error(tag, error);
                        }
                    }
                } else if (event == 103) {
                    OfflineChannel channel = transportClient.responseSender;
                    if (channel != null) {
                        String tag = channel.tag;
                        if (bundle == null) {
                            Logger.error(tag, "onMessage: bundle is null");
                            return true;
                        }

                        // A missing binary key yields null, which is logged as "null" and still
                        // passed to onBinary.
                        byte[] binary = bundle.getByteArray("binary");
                        StringBuilder sb = new StringBuilder();
                        sb.append("onBinary：");
                        if (binary == null) {
                            sb.append("null");
                        } else {
                            sb.append(Integer.valueOf(binary.length));
                        }
                        Logger.info(tag, sb.toString());
                        channel.deviceInfo.instructionManager.onBinary(binary);
                        return true;
                    }
                }
                // Unknown events and a missing channel are ignored without logging.
                return true;
            }

            case 2: {
                // Two-way calls: connection state, resources and tokens
                data.enforceInterface("com.xiaomi.ai.android.transport.IRPCCallback");
                final int event = data.readInt();
                Bundle bundle;
                if (0 != data.readInt()) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                final TransportClient.CallbackHandler owner = (TransportClient.CallbackHandler) this;
                Bundle result = null;

                // Event 100 marks the channel connected before notifying its manager and waking a
                // waiter, so a thread blocked in channel.wait() sees connected as true when it
                // resumes; notify wakes only one such thread.
                if (event == 100) {
                    ClientLogger.log("onConnected:" + owner.owner.appKey + ", mResultCallback=" + owner.owner.responseSender);
                    OfflineChannel channel = owner.owner.responseSender;
                    if (channel != null) {
                        if (channel.transportClient == null) {
                            Logger.error(channel.tag, "onConnected: mTransportClient is null");
                        } else {
                            channel.connected = true;
                            channel.deviceInfo.instructionManager.onConnected();
                            // notify requires holding the channel's monitor, hence the
                            // synchronized block; without it the call throws
                            // IllegalMonitorStateException.
                            synchronized (channel) {
                                channel.notify();
                            }
                        }
                    }
                } else if (event == 101) {
                    ClientLogger.log("onError:" + owner.owner.appKey + ", mResultCallback=" + owner.owner.responseSender);
                    OfflineChannel channel = owner.owner.responseSender;
                    if (channel != null) {
                        // handleError receives the Bundle as is, possibly null.
                        channel.handleError(bundle);
                    }
                } else if (event == 104) {
                    OfflineChannel channel1 = owner.owner.responseSender;
                    if (channel1 != null) {
                        String tag = channel1.tag;
                        if (bundle == null) {
                            Logger.error(tag, "onGetResource: bundle is null");
                        } else {
                            // A missing type key reads as 0. Types 7, 8 and 9 take the
                            // ping-capability branch; every other value asks the ResourceProvider.
                            int type = bundle.getInt("type");
                            SpeechClient client = channel1.deviceInfo;
                            if (type != 9 && type != 8 && type != 7) {
                                ResourceProvider provider = (ResourceProvider) client.getCapability(ResourceProvider.class);
                                if (provider != null) {
                                    JSONObject resource;
                                    // Types 1 to 4 each select one provider getter; 5 and 6 give
                                    // null silently, and any other type, such as 0, logs an error
                                    // and falls through to the same null.
                                    switch (type) {
                                        case 1:
                                            resource = provider.getFirstResource();
                                            break;
                                        case 2:
                                            resource = provider.getSecondResource();
                                            break;
                                        case 3:
                                            resource = provider.getThirdResource();
                                            break;
                                        case 4:
                                            resource = provider.getFourthResource();
                                            break;
                                        default:
                                            Logger.error(tag, "onGetResource: tye is unknown. type is" + type);
                                            // falls through
                                        case 5:
                                        case 6:
                                            resource = null;
                                            break;
                                    }
                                    // A null resource, or a missing provider, leaves result null,
                                    // so the reply carries flag 0 and no Bundle.
                                    if (resource != null) {
                                        result = new Bundle();
                                        result.putString("resource", resource.toString());
                                    }
                                }
                            } else if ((ClientPingCapability) client.getCapability(ClientPingCapability.class) != null) {
                                try {
                                    Bundle emptyResult = new Bundle();
                                    // For types 7, 8 and 9 this branch only logs an error; result
                                    // stays null, and nothing is logged at all when the capability
                                    // is absent.
                                    if (type == 7) {
                                        Logger.error(tag, "onGetResource: globalContext is null");
                                    } else if (type == 8) {
                                        Logger.error(tag, "onGetResource: tempContext is null");
                                    } else if (type == 9) {
                                        Logger.error(tag, "onGetResource: session is null");
                                    } else {
                                        Logger.error(tag, "onGetResource: tye is unknown. type is" + type);
                                        result = emptyResult;
                                    }
                                } catch (Exception ex) {
                                    Logger.info(tag, "get resource fail " + Logger.formatException(ex));
                                }
                            }
                        }
                    }
                } else if (event == 105) {
                    OfflineChannel channel = owner.owner.responseSender;
                    if (channel != null) {
                        String tag = channel.tag;
                        if (bundle == null) {
                            Logger.error(tag, "onGetToken: bundle is null");
                        } else {
                            // authType is read only for the log line; the token depends on
                            // forceRefresh, which defaults to false when the key is absent.
                            int authType = bundle.getInt("type");
                            boolean forceRefresh = bundle.getBoolean("forceRefresh");
                            Logger.info(tag, "onGetToken: authType=" + authType + ", forceRefresh=" + forceRefresh);
                            String token = channel.authProvider.getAuthHeader(forceRefresh, false, null);
                            // The Bundle is built even when getAuthHeader returns null, so the
                            // caller receives a result whose token entry is null.
                            result = new Bundle();
                            result.putString("token", token);
                        }
                    }
                }

                // Every code-2 event, known or not, ends here: an empty exception header, then 1
                // and the Bundle, or 0 when there is no result; the caller must read in this
                // order.
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

            default:
                // Other codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
