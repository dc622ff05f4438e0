/*
 * Maps a Friendship object onto rows of the "FollowBean" table and copies it into and out of a
 * realm. The static block describes the 19 columns the class expects. FollowBeanColumnInfo
 * resolves each column name to an index from the live schema, and realm$injectObjectContext
 * attaches that column info and a ProxyState to a proxy instance. Each getter and setter then
 * reads or writes one column of the row held in proxyState.b, using the indices in columnInfo. The
 * static insert and insertOrUpdate write a Friendship into a realm by primary key,
 * createDetachedCopy copies one back into a plain Friendship, and toString prints every column.
 */
package app.realm;

import io.realm.BaseRealm;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import app.model.Friendship;

import java.util.Map;

/**
 * Extends Friendship so a proxy can be used wherever a Friendship is expected. Every accessor
 * below overrides the Friendship accessor with column reads and writes, and getUserId/setUserId
 * are backed by the column named "pk".
 */
public class FollowBeanProxy extends Friendship implements RealmObjectProxy, FollowBeanInterface {

    /**
     * Column indices for this object's table, taken from the object context in
     * realm$injectObjectContext. Every accessor reads its column index from here, so this field
     * must be set before any accessor runs.
     */
    public FollowBeanColumnInfo columnInfo;
    /**
     * Holds what the object context supplies: d from getRealm(), b from getRow() and e from
     * getAcceptDefaultValue(). It stays null until realm$injectObjectContext runs, and that method
     * uses null as its sign that injection has not happened yet.
     */
    public ProxyState<Friendship> proxyState;

    public FollowBeanProxy() {
        proxyState.a = false;
    }

    /**
     * Attaches this proxy to the context from BaseRealm.objectContext. The early return makes it
     * run at most once per instance, so a second call keeps the first column info and state
     * instead of overwriting them.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) { return; }
        // The context is read once; its column info, realm, row, default-value flag and excluded
        // fields are all copied out in the lines below, and accessors never consult the context
        // again.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context to carry a FollowBeanColumnInfo; any other ColumnInfo
        // subtype throws ClassCastException here.
        this.columnInfo = (FollowBeanColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.d = context.getRealm();
        proxyState.b = context.getRow();
        proxyState.e = context.getAcceptDefaultValue();
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Stores the index of each of the 19 columns, resolved by name against the schema passed in,
     * so accessors address a column by index instead of by name.
     */
    public static final class FollowBeanColumnInfo extends ColumnInfo {
        /**
         * Read from the schema after all columns are resolved, and carried over by copy together
         * with the column indices.
         */
        public long maxColumnIndex;
        /**
         * Index of the "pk" column, the primary key that insert and insertOrUpdate search on; its
         * Java accessors are getUserId and setUserId.
         */
        public long pk;
        public long username;
        public long fullName;
        public long profilePicUrl;
        public long relation;
        public long isGain;
        public long isLost;
        public long isPrivate;
        public long gainTime;
        public long lostTime;
        public long likes;
        public long comments;
        public long total;
        public long followTime;
        public long friendTime;
        public long unfollowTime;
        public long stalkTime;
        public long blockTime;
        public long isRequested;

        public FollowBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // The 19 passed here equals the number of a(...) calls below, so adding or removing a
            // column means changing both.
            super(19, true);
            // The table is looked up by the name "FollowBean", the same name the static builder
            // uses, not by the Java class name Friendship.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FollowBean");
            this.pk = a("pk", "pk", objectSchemaInfo);
            this.username = a("username", "username", objectSchemaInfo);
            // Java field names and schema column names can differ: fullName is resolved from the
            // column "full_name", and profilePicUrl below from "profile_pic_url".
            this.fullName = a("full_name", "full_name", objectSchemaInfo);
            this.profilePicUrl = a("profile_pic_url", "profile_pic_url", objectSchemaInfo);
            this.relation = a("relation", "relation", objectSchemaInfo);
            this.isGain = a("isGain", "isGain", objectSchemaInfo);
            this.isLost = a("isLost", "isLost", objectSchemaInfo);
            this.isPrivate = a("isPrivate", "isPrivate", objectSchemaInfo);
            this.gainTime = a("gainTime", "gainTime", objectSchemaInfo);
            this.lostTime = a("lostTime", "lostTime", objectSchemaInfo);
            this.likes = a("likes", "likes", objectSchemaInfo);
            this.comments = a("comments", "comments", objectSchemaInfo);
            this.total = a("total", "total", objectSchemaInfo);
            this.followTime = a("followTime", "followTime", objectSchemaInfo);
            this.friendTime = a("friendTime", "friendTime", objectSchemaInfo);
            this.unfollowTime = a("unfollowTime", "unfollowTime", objectSchemaInfo);
            this.stalkTime = a("stalkTime", "stalkTime", objectSchemaInfo);
            this.blockTime = a("blockTime", "blockTime", objectSchemaInfo);
            this.isRequested = a("isRequested", "isRequested", objectSchemaInfo);
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        public final void copy(ColumnInfo source, ColumnInfo target) {
            FollowBeanColumnInfo sourceInfo = (FollowBeanColumnInfo) source;
            FollowBeanColumnInfo targetInfo = (FollowBeanColumnInfo) target;
            targetInfo.pk = sourceInfo.pk;
            targetInfo.username = sourceInfo.username;
            targetInfo.fullName = sourceInfo.fullName;
            targetInfo.profilePicUrl = sourceInfo.profilePicUrl;
            targetInfo.relation = sourceInfo.relation;
            targetInfo.isGain = sourceInfo.isGain;
            targetInfo.isLost = sourceInfo.isLost;
            targetInfo.isPrivate = sourceInfo.isPrivate;
            targetInfo.gainTime = sourceInfo.gainTime;
            targetInfo.lostTime = sourceInfo.lostTime;
            targetInfo.likes = sourceInfo.likes;
            targetInfo.comments = sourceInfo.comments;
            targetInfo.total = sourceInfo.total;
            targetInfo.followTime = sourceInfo.followTime;
            targetInfo.friendTime = sourceInfo.friendTime;
            targetInfo.unfollowTime = sourceInfo.unfollowTime;
            targetInfo.stalkTime = sourceInfo.stalkTime;
            targetInfo.blockTime = sourceInfo.blockTime;
            targetInfo.isRequested = sourceInfo.isRequested;
            targetInfo.maxColumnIndex = sourceInfo.maxColumnIndex;
        }
    }

    /**
     * Describes the table layout this class expects; it is built once, when the class loads, in
     * the static block below.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    static {
        // The count 19 matches the number of builder.a calls that follow, and the table name
        // "FollowBean" matches the one FollowBeanColumnInfo looks up.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FollowBean", 19, 0);
        // pk is the only entry whose two flags after the type are both true. In the remaining
        // entries the last flag is false for every STRING column and true for every BOOLEAN and
        // INTEGER column.
        builder.a("pk", RealmFieldType.STRING, true, true, false);
        builder.a("username", RealmFieldType.STRING, false, false, false);
        builder.a("full_name", RealmFieldType.STRING, false, false, false);
        builder.a("profile_pic_url", RealmFieldType.STRING, false, false, false);
        builder.a("relation", RealmFieldType.STRING, false, false, false);
        builder.a("isGain", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isLost", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isPrivate", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("gainTime", RealmFieldType.STRING, false, false, false);
        builder.a("lostTime", RealmFieldType.STRING, false, false, false);
        // Java int fields (likes, comments, total) and long fields (the time columns) are all
        // declared as RealmFieldType.INTEGER; the getters decide whether the value is narrowed to
        // int.
        builder.a("likes", RealmFieldType.INTEGER, false, false, true);
        builder.a("comments", RealmFieldType.INTEGER, false, false, true);
        builder.a("total", RealmFieldType.INTEGER, false, false, true);
        builder.a("followTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("friendTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("unfollowTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("stalkTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("blockTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("isRequested", RealmFieldType.BOOLEAN, false, false, true);
        // The no-argument builder.a() call comes last, after every column has been added, and its
        // result is stored for the life of the class.
        expectedObjectSchemaInfo = builder.a();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Builds a new FollowBeanColumnInfo from the given schema on every call; nothing is cached
     * here.
     */
    public static FollowBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FollowBeanColumnInfo(schemaInfo);
    }

    /**
     * Never changes the key. If proxyState.a is true, the call returns and the value is ignored.
     * Otherwise it runs proxyState.d.b() and then throws RealmException, so the key has to be
     * supplied when the row is created, as insert and insertOrUpdate do through
     * createRowWithPrimaryKey.
     */
    @Override
    public void setUserId(String str) {
        if (this.proxyState.a) {
            return;
        }
        this.proxyState.d.b();
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    @Override
    public String getUserId() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.pk);
    }

    /**
     * Setters take one of two paths, chosen by proxyState.a. When it is false, proxyState.d.b()
     * runs and the value goes to the row through b.a(column, value). When it is true, the write
     * goes through row.j() at row index row.k() with a trailing true, and only if proxyState.e is
     * set. With e false, the call has no effect.
     */
    @Override
    public void setUsername(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            // A null string is routed to a separate call that takes only the column index, never
            // to the string-writing call; the other branch makes the same split.
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.username);
                return;
            }
            this.proxyState.b.a(this.columnInfo.username, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.username, row.k(), true);
            } else {
                row.j().a(this.columnInfo.username, row.k(), str, true);
            }
        }
    }

    @Override
    public String getUsername() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.username);
    }

    @Override
    public void setFullName(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.fullName);
                return;
            }
            this.proxyState.b.a(this.columnInfo.fullName, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.fullName, row.k(), true);
            } else {
                row.j().a(this.columnInfo.fullName, row.k(), str, true);
            }
        }
    }

    @Override
    public String getFullName() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.fullName);
    }

    @Override
    public void setProfilePicUrl(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.profilePicUrl);
                return;
            }
            this.proxyState.b.a(this.columnInfo.profilePicUrl, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.profilePicUrl, row.k(), true);
            } else {
                row.j().a(this.columnInfo.profilePicUrl, row.k(), str, true);
            }
        }
    }

    @Override
    public String getProfilePicUrl() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.profilePicUrl);
    }

    @Override
    public void setRelation(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.relation);
                return;
            }
            this.proxyState.b.a(this.columnInfo.relation, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.relation, row.k(), true);
            } else {
                row.j().a(this.columnInfo.relation, row.k(), str, true);
            }
        }
    }

    @Override
    public String getRelation() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.relation);
    }

    @Override
    public void setGain(boolean value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.isGain, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.isGain, row.k(), value, true);
        }
    }

    @Override
    public boolean isGain() {
        this.proxyState.d.b();
        // All four boolean getters read their column through b.e.
        return this.proxyState.b.e(this.columnInfo.isGain);
    }

    @Override
    public void setLost(boolean value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.isLost, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.isLost, row.k(), value, true);
        }
    }

    @Override
    public boolean isLost() {
        this.proxyState.d.b();
        return this.proxyState.b.e(this.columnInfo.isLost);
    }

    @Override
    public void setPrivate(boolean value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.isPrivate, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.isPrivate, row.k(), value, true);
        }
    }

    @Override
    public boolean isPrivate() {
        this.proxyState.d.b();
        return this.proxyState.b.e(this.columnInfo.isPrivate);
    }

    @Override
    public void setGainTime(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.gainTime);
                return;
            }
            this.proxyState.b.a(this.columnInfo.gainTime, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.gainTime, row.k(), true);
            } else {
                row.j().a(this.columnInfo.gainTime, row.k(), str, true);
            }
        }
    }

    @Override
    public String getGainTime() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.gainTime);
    }

    @Override
    public void setLostTime(String str) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            if (str == null) {
                this.proxyState.b.b(this.columnInfo.lostTime);
                return;
            }
            this.proxyState.b.a(this.columnInfo.lostTime, str);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            if (str == null) {
                row.j().a(this.columnInfo.lostTime, row.k(), true);
            } else {
                row.j().a(this.columnInfo.lostTime, row.k(), str, true);
            }
        }
    }

    @Override
    public String getLostTime() {
        this.proxyState.d.b();
        return this.proxyState.b.h(this.columnInfo.lostTime);
    }

    @Override
    public void setLikes(int i) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.likes, i);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.likes, row.k(), i, true);
        }
    }

    @Override
    public int getLikes() {
        this.proxyState.d.b();
        // The column value comes back from b.g as a long and is cast to int, so a stored value
        // outside the int range wraps; for example, 2147483648 reads back as -2147483648.
        return (int) this.proxyState.b.g(this.columnInfo.likes);
    }

    @Override
    public void setComments(int i) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.comments, i);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.comments, row.k(), i, true);
        }
    }

    @Override
    public int getComments() {
        this.proxyState.d.b();
        // Narrowed to int in the same way as getLikes.
        return (int) this.proxyState.b.g(this.columnInfo.comments);
    }

    @Override
    public void setTotal(int i) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.total, i);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.total, row.k(), i, true);
        }
    }

    @Override
    public int getTotal() {
        this.proxyState.d.b();
        // Narrowed to int in the same way as getLikes.
        return (int) this.proxyState.b.g(this.columnInfo.total);
    }

    @Override
    public void setFollowTime(long value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.followTime, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.followTime, row.k(), value, true);
        }
    }

    @Override
    public long getFollowTime() {
        this.proxyState.d.b();
        // Returned as a long with no narrowing.
        return this.proxyState.b.g(this.columnInfo.followTime);
    }

    @Override
    public void setFriendTime(long value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.friendTime, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.friendTime, row.k(), value, true);
        }
    }

    @Override
    public long getFriendTime() {
        this.proxyState.d.b();
        return this.proxyState.b.g(this.columnInfo.friendTime);
    }

    @Override
    public void setUnfollowTime(long value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.unfollowTime, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.unfollowTime, row.k(), value, true);
        }
    }

    @Override
    public long getUnfollowTime() {
        this.proxyState.d.b();
        return this.proxyState.b.g(this.columnInfo.unfollowTime);
    }

    @Override
    public void setStalkTime(long value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.stalkTime, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.stalkTime, row.k(), value, true);
        }
    }

    @Override
    public long getStalkTime() {
        this.proxyState.d.b();
        return this.proxyState.b.g(this.columnInfo.stalkTime);
    }

    @Override
    public void setBlockTime(long value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.blockTime, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.blockTime, row.k(), value, true);
        }
    }

    @Override
    public long getBlockTime() {
        this.proxyState.d.b();
        return this.proxyState.b.g(this.columnInfo.blockTime);
    }

    @Override
    public void setRequested(boolean value) {
        if (!this.proxyState.a) {
            this.proxyState.d.b();
            this.proxyState.b.a(this.columnInfo.isRequested, value);
        } else if (this.proxyState.e) {
            Row row = this.proxyState.b;
            row.j().a(this.columnInfo.isRequested, row.k(), value, true);
        }
    }

    @Override
    public boolean isRequested() {
        this.proxyState.d.b();
        return this.proxyState.b.e(this.columnInfo.isRequested);
    }

    /**
     * Writes a Friendship into realm as a new row keyed by getUserId, records the object in map,
     * and returns the row index. A key that is already present aborts the call; insertOrUpdate is
     * the variant that overwrites an existing row.
     */
    public static long insert(Realm realm, Friendship friendship, Map<RealmModel, Long> map) {
        // An object already bound to a realm whose path equals this realm's is not copied. Its
        // current row index is returned and the map is left unchanged. Objects bound to any other
        // realm fall through and are copied field by field.
        if (friendship instanceof RealmObjectProxy &&
                ((RealmObjectProxy) friendship).realmGet$proxyState().d != null &&
                ((RealmObjectProxy) friendship).realmGet$proxyState().d.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) friendship).realmGet$proxyState().b.k();
        }
        Table table = realm.getSchema().getTable(Friendship.class);
        long tablePtr = table.getNativePtr();
        RealmSchema schema = realm.getSchema();
        schema.checkColumnInfo();
        // The column info is fetched for Friendship.class, so the info registered for that class
        // must be a FollowBeanColumnInfo or the cast throws.
        FollowBeanColumnInfo followBeanColumnInfo = (FollowBeanColumnInfo) schema.columnIndices.getColumnInfo(Friendship.class);
        long pkColumn = followBeanColumnInfo.pk;
        String userId = friendship.getUserId();
        // A null key is searched with nativeFindFirstNull and any other key with
        // nativeFindFirstString, and the code treats -1 as no match. For example, key "u1" in a
        // table with no "u1" row yields -1, and the next branch creates the row.
        long nativeFindFirstNull = userId == null ? Table.nativeFindFirstNull(tablePtr, pkColumn) : Table.nativeFindFirstString(tablePtr, pkColumn, userId);
        // insert never reuses a row. Only a key that no row holds gets a new row; an existing key
        // goes to Table.throwDuplicatePrimaryKeyException and the method does not return.
        if (nativeFindFirstNull == -1) {
            // The key is written as part of row creation, so this path never needs setUserId,
            // which refuses changes on a proxy.
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumn, userId);
        } else {
            // a row with this primary key already exists
            Table.throwDuplicatePrimaryKeyException(userId);
            throw null;
        }
        // The map entry points the source object at its row index and is made before any column is
        // copied, so an exception from a later setter leaves the entry in place.
        map.put(friendship, nativeFindFirstNull);
        String username = friendship.getUsername();
        // Null strings are skipped rather than written, so on this new row those columns keep
        // whatever value row creation gave them.
        if (username != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.username, nativeFindFirstNull, username, false);
        }
        String fullName = friendship.getFullName();
        if (fullName != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.fullName, nativeFindFirstNull, fullName, false);
        }
        String profilePicUrl = friendship.getProfilePicUrl();
        if (profilePicUrl != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.profilePicUrl, nativeFindFirstNull, profilePicUrl, false);
        }
        String relation = friendship.getRelation();
        if (relation != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.relation, nativeFindFirstNull, relation, false);
        }
        // Booleans and numbers have no null check and are written exactly as the getter returns
        // them. Every native setter in this method passes false as its last argument.
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isGain, nativeFindFirstNull, friendship.isGain(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isLost, nativeFindFirstNull, friendship.isLost(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isPrivate, nativeFindFirstNull, friendship.isPrivate(), false);
        String gainTime = friendship.getGainTime();
        if (gainTime != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.gainTime, nativeFindFirstNull, gainTime, false);
        }
        String lostTime = friendship.getLostTime();
        if (lostTime != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.lostTime, nativeFindFirstNull, lostTime, false);
        }
        // The int values from getLikes, getComments and getTotal widen to long for nativeSetLong
        // without loss.
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.likes, nativeFindFirstNull, friendship.getLikes(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.comments, nativeFindFirstNull, friendship.getComments(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.total, nativeFindFirstNull, friendship.getTotal(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.followTime, nativeFindFirstNull, friendship.getFollowTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.friendTime, nativeFindFirstNull, friendship.getFriendTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.unfollowTime, nativeFindFirstNull, friendship.getUnfollowTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.stalkTime, nativeFindFirstNull, friendship.getStalkTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.blockTime, nativeFindFirstNull, friendship.getBlockTime(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isRequested, nativeFindFirstNull, friendship.isRequested(), false);
        return nativeFindFirstNull;
    }

    /**
     * Writes a Friendship into realm keyed by getUserId, reusing the row that already holds that
     * key or creating one if none does, and returns the row index. Example: with a row for key
     * "u1" at index 7, the lookup returns 7, no row is created, map gets friendship → 7, every
     * column of row 7 is overwritten, and 7 is returned.
     */
    public static long insertOrUpdate(Realm realm, Friendship friendship, Map<RealmModel, Long> map) {
        // The same early return as in insert: an object already bound to a realm with an equal
        // path keeps its row, and nothing is written.
        if (friendship instanceof RealmObjectProxy &&
                ((RealmObjectProxy) friendship).realmGet$proxyState().d != null &&
                ((RealmObjectProxy) friendship).realmGet$proxyState().d.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) friendship).realmGet$proxyState().b.k();
        }
        Table table = realm.getSchema().getTable(Friendship.class);
        long tablePtr = table.getNativePtr();
        RealmSchema schema = realm.getSchema();
        schema.checkColumnInfo();
        FollowBeanColumnInfo followBeanColumnInfo = (FollowBeanColumnInfo) schema.columnIndices.getColumnInfo(Friendship.class);
        long pkColumn = followBeanColumnInfo.pk;
        String userId = friendship.getUserId();
        long nativeFindFirstNull = userId == null ? Table.nativeFindFirstNull(tablePtr, pkColumn) : Table.nativeFindFirstString(tablePtr, pkColumn, userId);
        // Unlike insert, a row that is found is kept and overwritten instead of rejected.
        if (nativeFindFirstNull == -1) {
            nativeFindFirstNull = OsObject.createRowWithPrimaryKey(table, pkColumn, userId);
        }
        // As in insert, the map is updated before any column is copied.
        map.put(friendship, nativeFindFirstNull);
        String username = friendship.getUsername();
        if (username != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.username, nativeFindFirstNull, username, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.username, nativeFindFirstNull, false);
        }
        String fullName = friendship.getFullName();
        if (fullName != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.fullName, nativeFindFirstNull, fullName, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.fullName, nativeFindFirstNull, false);
        }
        String profilePicUrl = friendship.getProfilePicUrl();
        if (profilePicUrl != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.profilePicUrl, nativeFindFirstNull, profilePicUrl, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.profilePicUrl, nativeFindFirstNull, false);
        }
        String relation = friendship.getRelation();
        if (relation != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.relation, nativeFindFirstNull, relation, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.relation, nativeFindFirstNull, false);
        }
        // Boolean and number columns are always overwritten, exactly as in insert.
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isGain, nativeFindFirstNull, friendship.isGain(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isLost, nativeFindFirstNull, friendship.isLost(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isPrivate, nativeFindFirstNull, friendship.isPrivate(), false);
        String gainTime = friendship.getGainTime();
        if (gainTime != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.gainTime, nativeFindFirstNull, gainTime, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.gainTime, nativeFindFirstNull, false);
        }
        String lostTime = friendship.getLostTime();
        if (lostTime != null) {
            Table.nativeSetString(tablePtr, followBeanColumnInfo.lostTime, nativeFindFirstNull, lostTime, false);
        } else {
            Table.nativeSetNull(tablePtr, followBeanColumnInfo.lostTime, nativeFindFirstNull, false);
        }
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.likes, nativeFindFirstNull, friendship.getLikes(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.comments, nativeFindFirstNull, friendship.getComments(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.total, nativeFindFirstNull, friendship.getTotal(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.followTime, nativeFindFirstNull, friendship.getFollowTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.friendTime, nativeFindFirstNull, friendship.getFriendTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.unfollowTime, nativeFindFirstNull, friendship.getUnfollowTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.stalkTime, nativeFindFirstNull, friendship.getStalkTime(), false);
        Table.nativeSetLong(tablePtr, followBeanColumnInfo.blockTime, nativeFindFirstNull, friendship.getBlockTime(), false);
        Table.nativeSetBoolean(tablePtr, followBeanColumnInfo.isRequested, nativeFindFirstNull, friendship.isRequested(), false);
        return nativeFindFirstNull;
    }

    /**
     * Copies a Friendship into a new plain Friendship through its getters and setters. The map
     * ensures that one source object yields one copy, and records each copy with the smallest
     * depth at which it was produced. Returns null when the source is null or when currentDepth
     * exceeds maxDepth.
     */
    public static Friendship createDetachedCopy(Friendship friendship, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        Friendship followBean;
        if (currentDepth > maxDepth || friendship == null) {
            return null;
        }
        // Three cases follow. With no entry, a new copy is made and recorded at currentDepth. An
        // entry whose minDepth is at or below currentDepth is returned unchanged. An entry with a
        // larger minDepth is reused, its minDepth is lowered to currentDepth, and its fields are
        // copied again.
        RealmObjectProxy.CacheData<RealmModel> cacheData = map.get(friendship);
        if (cacheData == null) {
            followBean = new Friendship();
            // The copy is registered before its fields are filled, so the map already points at it
            // while the copying proceeds.
            map.put(friendship, new RealmObjectProxy.CacheData<>(currentDepth, followBean));
        } else if (currentDepth >= cacheData.minDepth) {
            return (Friendship) cacheData.object;
        } else {
            followBean = (Friendship) cacheData.object;
            cacheData.minDepth = currentDepth;
        }
        // Every column is copied, the key included. All fields are strings or primitives, so
        // currentDepth and maxDepth only gate the top-level call and no nested copy is made.
        followBean.setUserId(friendship.getUserId());
        followBean.setUsername(friendship.getUsername());
        followBean.setFullName(friendship.getFullName());
        followBean.setProfilePicUrl(friendship.getProfilePicUrl());
        followBean.setRelation(friendship.getRelation());
        followBean.setGain(friendship.isGain());
        followBean.setLost(friendship.isLost());
        followBean.setPrivate(friendship.isPrivate());
        followBean.setGainTime(friendship.getGainTime());
        followBean.setLostTime(friendship.getLostTime());
        followBean.setLikes(friendship.getLikes());
        followBean.setComments(friendship.getComments());
        followBean.setTotal(friendship.getTotal());
        followBean.setFollowTime(friendship.getFollowTime());
        followBean.setFriendTime(friendship.getFriendTime());
        followBean.setUnfollowTime(friendship.getUnfollowTime());
        followBean.setStalkTime(friendship.getStalkTime());
        followBean.setBlockTime(friendship.getBlockTime());
        followBean.setRequested(friendship.isRequested());
        return followBean;
    }

    /**
     * Prints each column as {name:value} inside "FollowBean = proxy[...]", comma-separated, in
     * schema order and under the schema's column names such as full_name. For example, an object
     * with key "u1" and no username starts "FollowBean = proxy[{pk:u1},{username:null},". A null
     * string prints as the word null, and each non-null string getter is called twice: once for
     * the test and once to append.
     */
    @Override
    public String toString() {
        // An object that RealmObject.isValid rejects prints as "Invalid object" and no getter is
        // called. Only after this check are the getters below reached.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FollowBean = proxy[");
        stringBuilder.append("{pk:");
        stringBuilder.append(getUserId() != null ? getUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{username:");
        stringBuilder.append(getUsername() != null ? getUsername() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{full_name:");
        stringBuilder.append(getFullName() != null ? getFullName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{profile_pic_url:");
        stringBuilder.append(getProfilePicUrl() != null ? getProfilePicUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{relation:");
        stringBuilder.append(getRelation() != null ? getRelation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isGain:");
        // Booleans and numbers are appended directly with no null test, since their getters return
        // primitives.
        stringBuilder.append(isGain());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLost:");
        stringBuilder.append(isLost());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPrivate:");
        stringBuilder.append(isPrivate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gainTime:");
        stringBuilder.append(getGainTime() != null ? getGainTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lostTime:");
        stringBuilder.append(getLostTime() != null ? getLostTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{likes:");
        stringBuilder.append(getLikes());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{comments:");
        stringBuilder.append(getComments());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{total:");
        stringBuilder.append(getTotal());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{followTime:");
        stringBuilder.append(getFollowTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{friendTime:");
        stringBuilder.append(getFriendTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unfollowTime:");
        stringBuilder.append(getUnfollowTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{stalkTime:");
        stringBuilder.append(getStalkTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{blockTime:");
        stringBuilder.append(getBlockTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isRequested:");
        stringBuilder.append(isRequested());
        stringBuilder.append("}");
        // The list closes with "]" and no trailing comma, because a comma is appended only between
        // entries.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
