/*
 * Keeps one process-wide list of error records and mirrors it into SpStorage under "errorlist", so
 * the records outlive the process until loadErrors sends them. The constructor creates the list,
 * drops stored records when the stored "sdk_version" preference differs from the hard-coded
 * version, then reads the stored user id. addError appends new records and rewrites the stored
 * copy. loadErrors restores the stored list and, with a network, hands each record to DataSender
 * and then clears memory and storage together.
 */
package com.dalnorix.data.acquisition.cache;

import android.text.TextUtils;

import com.dalnorix.data.acquisition.storage.SpStorage;
import com.dalnorix.data.acquisition.storage.StorageValue;
import com.dalnorix.data.acquisition.data2.report.DataSender;
import com.dalnorix.data.acquisition.pref.PrefStore;
import com.dalnorix.data.acquisition.util.AppContext;
import com.dalnorix.data.acquisition.util.AppUtils;
import com.dalnorix.data.acquisition.manager2.ErrorStorage;

import java.util.ArrayList;

public class ErrorCache implements ErrorStorage {

    private static volatile ErrorCache instance;

    public ArrayList<ErrorRecord> errorRecords;
    public String userId;

    private ErrorCache() {
        // The list has to exist before the version check below, because clearErrors returns early
        // on a null list and would then leave the stored "errorlist" entry in place.
        if (errorRecords == null) {
            errorRecords = new ArrayList<>();
        }

        // SDK版本变化时清空缓存的错误记录
        if (!TextUtils.equals("v2.5.2", PrefStore.getInstance().getString("sdk_version"))) {
            clearErrors();
            PrefStore.getInstance().putString("sdk_version", "v2.5.2");
        }
        // Whatever is stored under "userid" is turned into text with toString; a missing entry
        // gives "".
        Object o = SpStorage.getInstance(AppContext.getContext()).get("userid");
        if (o != null) {
            this.userId = o.toString();
        } else {
            this.userId = "";
        }
    }

    public static ErrorCache getInstance() {
        if (instance == null) {
            synchronized (ErrorCache.class) {
                if (instance == null) {
                    instance = new ErrorCache();
                }
            }
        }
        return instance;
    }

    @Override
    public void addError(ErrorRecord errorRecord) {
        if (errorRecords == null) {
            return;
        }
        // Duplicates are found through ErrorRecord's equals, and a duplicate leaves both the list
        // and the stored copy unchanged.
        if (errorRecords.contains(errorRecord)) {
            return;
        }
        errorRecords.add(errorRecord);
        // The whole list is written back on every add, not just the new record.
        SpStorage.getInstance(AppContext.getContext()).put("errorlist", errorRecords);
    }

    public void clearErrors() {
        if (errorRecords == null) {
            return;
        }
        errorRecords.clear();
        SpStorage.getInstance(AppContext.getContext()).remove("errorlist");
    }

    @Override
    public void loadErrors() {
        Object o = SpStorage.getInstance(AppContext.getContext()).get("errorlist");
        if (o != null) {
            // A stored value can come back wrapped in StorageValue, so it is unwrapped before the
            // ArrayList check; any other type drops the stored data.
            if (o instanceof StorageValue) {
                o = ((StorageValue) o).getValue();
            }
            if (!(o instanceof ArrayList)) {
                clearErrors();
                return;
            }
            ArrayList<ErrorRecord> errorRecords;
            try {
                errorRecords = (ArrayList<ErrorRecord>) o;
            } catch (Exception e) {
                e.printStackTrace();
                clearErrors();
                return;
            }
            this.errorRecords.clear();
            // The restored records replace the in-memory contents rather than joining them.
            this.errorRecords.addAll(errorRecords);
            if (this.errorRecords == null || this.errorRecords.size() == 0) {
                return;
            }
            // With no network the restored records stay in memory and in storage, so a later call
            // can send them.
            if (!AppUtils.isNetworkAvailable(AppContext.getContext())) {
                return;
            }
            for (ErrorRecord errorRecord : this.errorRecords) {
                DataSender.getInstance().send(errorRecord.getName(), errorRecord.getData(), false);
            }
            clearErrors();
        }
    }
}
