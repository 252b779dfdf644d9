/*
 * Keeps a list of PendingRenew records as one JSON string in preferences under a fixed key. Each
 * change loads the whole list, edits it in memory and writes it back. An empty list is stored as
 * null, so readers treat "nothing stored" and "empty" the same way.
 */
package com.galtevel.player.store;

import android.text.TextUtils;

import com.galtevel.player.payment.PendingRenew;
import com.galtevel.player.util.PrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayRecordStore {
    public static List<PendingRenew> loadRecords() {
        // Stays null when nothing is stored or parsing fails, so callers must handle null as well
        // as an empty list.
        List<PendingRenew> modelList = null;
        try {
            String record = PrefUtil.getString("pay id send status");
            if (!TextUtils.isEmpty(record)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<PendingRenew>>() {
                }.getType();
                modelList = gson.fromJson(record, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return modelList;
    }

    /**
     * Matches on both paymentId and renewToken and removes every matching copy, not just the first.
     */
    public static void removeRecord(PendingRenew renew) {
        try {
            List<PendingRenew> pendingRenewList = loadRecords();
            if (pendingRenewList != null && pendingRenewList.size() > 0) {
                // Walking backwards lets remove(i) run without shifting entries that have not been
                // checked yet.
                for (int i = pendingRenewList.size() - 1; i >= 0; i--) {
                    // A stored entry with a null paymentId or renewToken throws here, and the catch
                    // leaves storage unchanged.
                    if (pendingRenewList.get(i).paymentId.equals(renew.paymentId) && pendingRenewList.get(i).renewToken.equals(renew.renewToken)) {
                        pendingRenewList.remove(i);
                    }
                }
                // Writes back even when nothing matched. If the last record was removed, the empty
                // list is saved as null.
                saveRecords(pendingRenewList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void saveRecords(List<PendingRenew> list) {
        String jsonStr = null;
        // An empty or null list leaves jsonStr null, which clears the stored value.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            jsonStr = gson.toJson(list);
        }
        PrefUtil.putString("pay id send status", jsonStr);
    }

    public static void addRecord(PendingRenew pendingRenew) {
        // If stored data cannot be parsed, loadRecords returns null, and the new list holding only
        // this record overwrites the old value.
        List<PendingRenew> saveList = loadRecords();
        if (saveList == null) {
            saveList = new ArrayList<>();
        } else {
            for (PendingRenew renew : saveList) {
                // Duplicate detection relies on PendingRenew.equals, which differs from the
                // paymentId and renewToken match used by removeRecord.
                if (renew.equals(pendingRenew))
                    return; //已经存在，不用添加
            }
        }
        saveList.add(pendingRenew);
        saveRecords(saveList);
    }
}
