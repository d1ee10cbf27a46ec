/*
 * Keeps a list of saved accounts, each a type, name and password, in a cache-directory file as
 * Gson JSON passed through StringCodec. init builds the single instance, whose constructor reads
 * and decodes that file. addUserItem validates an entry, puts it at the front with one entry per
 * name, and rewrites the whole file. The two remove methods change only the list in memory.
 */
package com.hy.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.hy.mid.MidCache;
import com.hy.mid.MidLog;
import com.hy.mid.MidUtils;
import com.google.gson.Gson;

import codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class HYUser {

    private UserList userList;//从本地文件中读取的用户列表
    private String filePath;

    private static HYUser instance;

    public HYUser(Context context) {
        // The file name ends with MidCache.HY_VERSION, so a different version value reads and
        // writes a different file.
        filePath = MidUtils.getCachePath(context) + "/user" + MidCache.HY_VERSION;
        MidLog.dumpD("user: " + filePath);
        userList = new UserList();
        // A missing, empty or undecodable file leaves the empty list; the exception is logged and
        // not rethrown.
        try {
            String value = MidUtils.readFile(filePath);
            MidLog.dumpD("value: " + value);
            if (!TextUtils.isEmpty(value)) {
                userList = new Gson().fromJson(new StringCodec().decode(value), UserList.class);
            }
        } catch (Exception e) {
            MidLog.dumpD(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole list each time; a failure is printed and dropped, so memory and file can
     * then differ.
     */
    private void saveUsers() {
        try {
            String value = new Gson().toJson(userList);
            value = new StringCodec().encode(value);
            MidUtils.writeFile(filePath, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static HYUser getInstance() {
        return instance;
    }

    public static void init(Context context) {
        synchronized (HYUser.class) {
            // Each call builds a new instance that rereads the file, replacing the previous one.
            instance = new HYUser(context);
        }
    }

    public static class UserList {

        public List<UserItem> allItems;

        public UserList() {
            allItems = new ArrayList<>();
        }

        /**
         * 根据用户添加到用户列表中。
         *
         * @param ui 需要插入的用户对象。
         */
        public void addItem(UserItem ui) {
            // Names stay unique and the newest entry comes first: for [b, a], adding a new a gives
            // [a, b].
            removeItem(ui.name);
            allItems.add(0, ui);
        }

        /**
         * 根据索引获取用户列表某一item项。
         *
         * @param index 用户索引。
         * @return 指定项的用户信息。
         */
        public UserItem getItem(int index) {
            return allItems.get(index);
        }

        /**
         * 获取用户列表大小。
         *
         * @return 当前列表的大小。
         */
        public int getSize() {
            return allItems.size();
        }

        /**
         * 删除用户列表对应的用户。
         *
         * @param name 用户名。
         */
        public void removeItem(String name) {
            // Stops at the first match, so at most one entry goes; addItem keeps names unique, so
            // one is all there can be.
            for (int i = 0; i < allItems.size(); i++) {
                UserItem user = allItems.get(i);
                if (user.name.equals(name)) {
                    allItems.remove(i);
                    break;
                }
            }
        }

        public void removeAllItem() {
            allItems.clear();
            MidLog.dumpD("allItemSize:" + allItems.size());
        }
    }

    public static class UserItem {

        public String type;
        public String name;
        public String password;

        public UserItem(String type, String name, String password) {
            this.type = type;
            this.name = name;
            this.password = password;
        }

        public String getName() {
            return name;
        }
    }

    public void addUserItem(UserItem item) {
        // An entry with any empty field is dropped, and neither the list nor the file changes.
        if (TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.password)) {
            return;
        }
        userList.addItem(item);
        saveUsers();
    }

    public List<UserItem> getAllUserItem() {
        // Returns the live list rather than a copy, so a caller's changes alter the stored list.
        return userList.allItems;
    }

    public UserItem getFirstUserItem() {
        if (userList.getSize() == 0) {
            // Never returns null: an empty list yields a placeholder whose fields are all empty
            // strings.
            return new UserItem("", "", "");
        }
        return userList.getItem(0);
    }

    /**
     * The file is not rewritten here; it changes on the next successful addUserItem.
     */
    public void removeAllUserItem() {
        userList.removeAllItem();
    }

    public void removeUserItem(String name) {
        userList.removeItem(name);
    }
}
