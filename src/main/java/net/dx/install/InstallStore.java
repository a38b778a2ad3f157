/*
 * Persists install records as JSON bytes in the tb_install table, using the owning
 * InstallManager's Gson, with each record keyed by its id field.
 */
package net.dx.install;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import net.dx.bean.lib.InstallInfoBean;
import net.dx.utils.lib.SerializedStore;

final class InstallStore extends SerializedStore {
    final InstallManager manager;
    final String tableName;

    public InstallStore(InstallManager installManager, Context context) {
        super(context, "NETZDM");
        manager = installManager;
        tableName = "tb_install";
        createTable("tb_install");
    }

    private InstallInfoBean parseRecord(byte[] buffer) {
        // Bytes are decoded with the platform default charset, which matches getBytes in
        // serialize.
        String str = new String(buffer);
        InstallInfoBean cib = null;
        try {
            // Malformed JSON clears the whole table and returns null, so one bad record discards
            // every stored install.
            cib = manager.gson.fromJson(str, InstallInfoBean.class);
        } catch (JsonSyntaxException e) {
            Log.e(InstallManager.TAG, "数据加解密出现乱码，删除原有数据记录！");
            e.printStackTrace();
            manager.store.clearTable(tableName);
        }
        return cib;
    }

    @Override
    public final Object deserialize(byte[] buffer) {
        return parseRecord(buffer);
    }

    @Override
    public final String getKey(Object obj) {
        // getKey and setKey read and write the same id field of the record.
        return ((InstallInfoBean) obj).id;
    }

    @Override
    public final void setKey(Object obj, String key) {
        ((InstallInfoBean) obj).id = key;
    }

    @Override
    public final byte[] serialize(Object obj) {
        InstallInfoBean iib = (InstallInfoBean) obj;
        return manager.gson.toJson(iib).getBytes();
    }
}
