/*
 * Handles a contact-list response made of 7-byte records, sorting each user into "changed" ids to
 * fetch (serMap, with the server's info version) and "unchanged" ids (mContactId), and starting an
 * avatar download on the shared executor when the stored head version differs. If nothing changed,
 * unchanged contacts are read from the database into mContactList and each is passed to
 * callbackListener, or a placeholder Contact is sent if there are none. Otherwise each changed
 * contact is fetched, persisted and added to mContactList, and the list is delivered once serMap
 * is empty. A failed fetch or a failed list request reports a timeout and replays locally stored
 * contacts instead. serMap, mContactList and mFetchFailed are shared by all the per-contact
 * callbacks of one response.
 */
package com.tordarel.idoto.utiils;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class ContactListSingleListener implements ICallbackListener<byte[]> {
    final MethodInterface methodInterface;
    /**
     * Locally known info versions keyed by user id; may be null, in which case every record counts
     * as changed.
     */
    final HashMap<Integer, Integer> hashMap;
    /**
     * User ids still to fetch, mapped to the info version the server sent; entries are removed as
     * each fetch answers.
     */
    final HashMap<Integer, Integer> serMap;
    /**
     * Ids, as strings, whose server version matched hashMap; used to load those contacts from the
     * database.
     */
    final ArrayList<String> mContactId;
    final ICallbackListener<Contact> callbackListener;
    /**
     * Contacts handed to callbackListener, filled either from the database or from the fetch
     * responses.
     */
    final ArrayList<Contact> mContactList;
    /**
     * Set by the first failed fetch so that only one fallback is delivered and the success path
     * stops delivering.
     */
    private boolean mFetchFailed;

    ContactListSingleListener(MethodInterface methodInterface, HashMap<Integer, Integer> hashMap,
            HashMap<Integer, Integer> serMap, ArrayList<String> mContactId,
            ICallbackListener<Contact> callbackListener, ArrayList<Contact> mContactList) {
        this.methodInterface = methodInterface;
        this.hashMap = hashMap;
        this.serMap = serMap;
        this.mContactId = mContactId;
        this.callbackListener = callbackListener;
        this.mContactList = mContactList;
    }

    /**
     * Compare the contact versions with the ones stored on the phone,
     * then fetch the info of the changed contacts and update them.
     *
     * @param data 7-byte records: user ID (4 bytes, little endian), info version, type, head image version.
     */
    @Override
    public void onRespSuccess(@NotNull byte[] data) {
        LogEx.i(MethodInterface.TAG, "getContactListSingle data len: " + data.length);
        // Walks whole records only: with 15 bytes the records start at 0 and 7, and the trailing
        // byte is skipped because 14 + 7 > 15.
        for (int i = 0; i + 7 <= data.length; i += 7) {
            int userId = ByteUtils.Bytes2Int_LE(new byte[]{data[i], data[i + 1], data[i + 2], data[i + 3]});
            byte infoVersion = data[i + 4];
            byte typeId = data[i + 5];
            byte headVersion = data[i + 6];
            // A missing map, a missing entry or a differing version all queue the id for a fetch;
            // only an exact match counts as unchanged.
            if (hashMap == null || hashMap.get(userId) == null || hashMap.get(userId) != infoVersion) {
                serMap.put(userId, (int) infoVersion);
            } else {
                mContactId.add(String.valueOf(userId));
            }

            /*
             * Get a avatar
             */
            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    if (headVersion != MfPersist.getInstance().getHeadVersion(String.valueOf(userId), 0)) {
                        methodInterface.getHeadImg(userId, 0, new ICallbackListener<String>() {
                            @Override
                            public void onRespSuccess(@NotNull String data) {
                                // The stored head version changes only after a successful
                                // download, so a failed download is retried on the next response.
                                MfPersist.getInstance().updateHeadVersion(String.valueOf(userId), headVersion, 0);
                            }

                            @Override
                            public void onRespFailed(@NotNull String error) {
                                LogEx.e(MethodInterface.TAG, "getHeadImg failed.");
                            }
                        });
                    }
                }
            });
        }

        LogEx.i(MethodInterface.TAG, "getContactListSingle, Update contact size: " + serMap.size());
        // No contact changed, so the list is answered from the database without any network fetch.
        if (serMap.size() == 0) {
            if (callbackListener != null) {
                if (mContactId.size() > 0) {
                    // queryContactListByDb gets mContactList together with the ids, and
                    // mContactList is read back right after for delivery.
                    MfPersist.getInstance().queryContactListByDb(mContactList, mContactId);
                }
                if (mContactList.size() > 0) {
                    for (Contact contact : mContactList) {
                        callbackListener.onRespSuccess(contact);
                    }
                } else {
                    // Placeholder with -1 and empty fields so the listener still gets one success
                    // call when there is nothing to show.
                    callbackListener.onRespSuccess(new Contact(-1, "", "", (byte) -1, "", -1, "", "", "", "", "", new ArrayList<>(), -1, "", "", ""));
                }
            }
        } else {
            for (Map.Entry<Integer, Integer> entry : serMap.entrySet()) {
                final int contactId = entry.getKey();
                final int contactVersion = entry.getValue();
                // Fetches are issued for all changed ids at once on MSG_NORMAL_QUEUE; contactId
                // and contactVersion are captured per entry for the callbacks.
                methodInterface.getContactInfo(contactId, new ICallbackListener<Contact>() {
                    @Override
                    public void onRespSuccess(@NotNull Contact contact) {
                        LogEx.d(MethodInterface.TAG, "Contact info : " + contact.toString() + " , serMap size: " + serMap.size());
                        MfPersist.getInstance().updateContactVersion(contactVersion, contactId);
                        if (contact != null) {
                            contact.setMUserId(contactId);
                            MfPersist.getInstance().updateOrInsertContact(contact);
                        }
                        // Each response removes its id, and the list is delivered only once serMap
                        // drains to empty and no fetch has failed.
                        serMap.remove(contactId);
                        mContactList.add(contact);
                        // Example: with three ids queued, the third successful answer empties
                        // serMap and the whole list is delivered; if any of the three failed
                        // earlier, mFetchFailed stays set and nothing is delivered here.
                        if (serMap.size() == 0 && !mFetchFailed) {
                            LogEx.d(MethodInterface.TAG, "getContactListSingle successfully.");
                            if (callbackListener != null) {
                                if (mContactList.size() > 0) {
                                    for (Contact contact1 : mContactList) {
                                        callbackListener.onRespSuccess(contact1);
                                    }
                                } else {
                                    callbackListener.onRespSuccess(new Contact(-1, "", "", (byte) -1, "", -1, "", "", "", "", "", new ArrayList<>(), -1, "", "", ""));
                                }
                            }
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String error) {
                        LogEx.e(MethodInterface.TAG, "getContactInfo failed.");
                        // The first failed fetch reports a timeout and then replays the locally
                        // stored contacts, or the placeholder if there are none.
                        serMap.remove(contactId);
                        if (mFetchFailed) {
                            return;
                        }
                        // Setting the flag also keeps later successful fetches from delivering the
                        // list, even when serMap ends up empty.
                        mFetchFailed = true;
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
                            ArrayList<Contact> localContactList = MfPersist.getInstance().getLocalContactList();
                            if (localContactList.size() > 0) {
                                for (Contact contact : localContactList) {
                                    callbackListener.onRespSuccess(contact);
                                }
                            } else {
                                callbackListener.onRespSuccess(new Contact(-1, "", "", (byte) -1, "", -1, "", "", "", "", "", new ArrayList<>(), -1, "", "", ""));
                            }
                        }
                    }
                }, IDTConstants.MSG_NORMAL_QUEUE);
            }
        }
    }

    /**
     * The list request itself failed, so no versions were compared; the same timeout message and
     * local-contact replay as a failed fetch are used.
     */
    @Override
    public void onRespFailed(@NotNull String error) {
        LogEx.e(MethodInterface.TAG, "getContactList0 failed.");
        if (callbackListener != null) {
            callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.net_receive_timeout));
            ArrayList<Contact> localContactList = MfPersist.getInstance().getLocalContactList();
            if (localContactList.size() > 0) {
                for (Contact contact : localContactList) {
                    callbackListener.onRespSuccess(contact);
                }
            } else {
                callbackListener.onRespSuccess(new Contact(-1, "", "", (byte) -1, "", -1, "", "", "", "", "", new ArrayList<>(), -1, "", "", ""));
            }
        }
    }
}
