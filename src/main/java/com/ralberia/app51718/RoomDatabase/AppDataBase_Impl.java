/*
 * Room database backing AppDataBase, with six tables at schema version 4. createOpenHelper builds
 * the SQLite helper, whose delegate creates, drops and checks the tables.
 * createInvalidationTracker lists the same tables so observers hear of changes. Each DAO accessor
 * builds one DAO bound to this database on first use and then returns the cached instance.
 * clearAllTables empties every table in one transaction and then compacts the file. The six table
 * names recur in the create, drop, validate, tracker and clear code, so adding or renaming a table
 * means changing each of them.
 */
package com.ralberia.app51718.RoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Volatile so that the double-checked locking in the accessors below never hands another thread
  // a partly built DAO.
  private volatile DrawerItemsDao _drawerItemsDao;

  private volatile CategoryListDao _categoryListDao;

  private volatile BlogCategoryListDao _blogCategoryListDao;

  private volatile DashboardItemsDao _dashboardItemsDao;

  private volatile CountryCodesDao _countryCodesDao;

  private volatile RecentlyViewedDao _recentlyViewedDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 4. RoomOpenHelper calls its methods when the file is
    // created, opened or migrated. The two hash strings passed after it are what the helper checks
    // against the row stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In drawer_items only the key and isImagesAttached are NOT NULL. Every other column
        // accepts null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `drawer_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `error` TEXT, `mainCategory` TEXT, `data` TEXT, `msg` TEXT, `success` TEXT, `banners` TEXT, `shareAppData` TEXT, `isImagesAttached` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CountryCodeArrayList` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `countryCodes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dashboard_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `style` TEXT, `name` TEXT, `label` TEXT, `position` TEXT, `enable` INTEGER NOT NULL, `value` TEXT)");
        // This table's key column is named id, not DATABASE_ID, and its single text column is NOT
        // NULL, unlike the nullable text columns in the first three tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_viewed_products` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentlyViewedProducts` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blog_category_items` (`DATABASE_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        // Holds one row with id 42. The identity hash written into it is compared on later opens
        // to detect a schema that no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e61408e49949520dc063e51a050fe5d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same six tables as createAllTables, but leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `drawer_items`");
        _db.execSQL("DROP TABLE IF EXISTS `CountryCodeArrayList`");
        _db.execSQL("DROP TABLE IF EXISTS `dashboard_items`");
        _db.execSQL("DROP TABLE IF EXISTS `recently_viewed_products`");
        _db.execSQL("DROP TABLE IF EXISTS `category_items`");
        _db.execSQL("DROP TABLE IF EXISTS `blog_category_items`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks hear of creation in registration order. A null list means none were
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before the callbacks run,
        // so a callback already sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema for drawer_items. Each Column is given its name, type, notNull flag and
        // primary-key position, where 1 marks the key and 0 any other column. The map size of 9
        // equals the column count.
        final HashMap<String, TableInfo.Column> _columnsDrawerItems = new HashMap<String, TableInfo.Column>(9);
        _columnsDrawerItems.put("DATABASE_ID", new TableInfo.Column("DATABASE_ID", "INTEGER", true, 1));
        _columnsDrawerItems.put("error", new TableInfo.Column("error", "TEXT", false, 0));
        _columnsDrawerItems.put("mainCategory", new TableInfo.Column("mainCategory", "TEXT", false, 0));
        _columnsDrawerItems.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsDrawerItems.put("msg", new TableInfo.Column("msg", "TEXT", false, 0));
        _columnsDrawerItems.put("success", new TableInfo.Column("success", "TEXT", false, 0));
        _columnsDrawerItems.put("banners", new TableInfo.Column("banners", "TEXT", false, 0));
        _columnsDrawerItems.put("shareAppData", new TableInfo.Column("shareAppData", "TEXT", false, 0));
        _columnsDrawerItems.put("isImagesAttached", new TableInfo.Column("isImagesAttached", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDrawerItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDrawerItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDrawerItems = new TableInfo("drawer_items", _columnsDrawerItems, _foreignKeysDrawerItems, _indicesDrawerItems);
        final TableInfo _existingDrawerItems = TableInfo.read(_db, "drawer_items");
        // Any difference in columns, types, nullability, keys, foreign keys or indices from the
        // live table stops the migration with both descriptions in the message.
        if (! _infoDrawerItems.equals(_existingDrawerItems)) {
          throw new IllegalStateException("Migration didn't properly handle drawer_items(com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems).\n"
                  + " Expected:\n" + _infoDrawerItems + "\n"
                  + " Found:\n" + _existingDrawerItems);
        }
        final HashMap<String, TableInfo.Column> _columnsCountryCodeArrayList = new HashMap<String, TableInfo.Column>(2);
        _columnsCountryCodeArrayList.put("DATABASE_ID", new TableInfo.Column("DATABASE_ID", "INTEGER", true, 1));
        _columnsCountryCodeArrayList.put("countryCodes", new TableInfo.Column("countryCodes", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryCodeArrayList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryCodeArrayList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryCodeArrayList = new TableInfo("CountryCodeArrayList", _columnsCountryCodeArrayList, _foreignKeysCountryCodeArrayList, _indicesCountryCodeArrayList);
        final TableInfo _existingCountryCodeArrayList = TableInfo.read(_db, "CountryCodeArrayList");
        if (! _infoCountryCodeArrayList.equals(_existingCountryCodeArrayList)) {
          throw new IllegalStateException("Migration didn't properly handle CountryCodeArrayList(com.ralberia.app51718.ModelClasses.CountryCodeArrayList).\n"
                  + " Expected:\n" + _infoCountryCodeArrayList + "\n"
                  + " Found:\n" + _existingCountryCodeArrayList);
        }
        final HashMap<String, TableInfo.Column> _columnsDashboardItems = new HashMap<String, TableInfo.Column>(7);
        _columnsDashboardItems.put("DATABASE_ID", new TableInfo.Column("DATABASE_ID", "INTEGER", true, 1));
        _columnsDashboardItems.put("style", new TableInfo.Column("style", "TEXT", false, 0));
        _columnsDashboardItems.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDashboardItems.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsDashboardItems.put("position", new TableInfo.Column("position", "TEXT", false, 0));
        _columnsDashboardItems.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
        _columnsDashboardItems.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDashboardItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDashboardItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDashboardItems = new TableInfo("dashboard_items", _columnsDashboardItems, _foreignKeysDashboardItems, _indicesDashboardItems);
        final TableInfo _existingDashboardItems = TableInfo.read(_db, "dashboard_items");
        if (! _infoDashboardItems.equals(_existingDashboardItems)) {
          throw new IllegalStateException("Migration didn't properly handle dashboard_items(com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems).\n"
                  + " Expected:\n" + _infoDashboardItems + "\n"
                  + " Found:\n" + _existingDashboardItems);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentlyViewedProducts = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentlyViewedProducts.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // notNull is true here to match the TEXT NOT NULL in createAllTables. If the two
        // disagreed, validation would fail after every migration.
        _columnsRecentlyViewedProducts.put("recentlyViewedProducts", new TableInfo.Column("recentlyViewedProducts", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyViewedProducts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentlyViewedProducts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyViewedProducts = new TableInfo("recently_viewed_products", _columnsRecentlyViewedProducts, _foreignKeysRecentlyViewedProducts, _indicesRecentlyViewedProducts);
        final TableInfo _existingRecentlyViewedProducts = TableInfo.read(_db, "recently_viewed_products");
        if (! _infoRecentlyViewedProducts.equals(_existingRecentlyViewedProducts)) {
          throw new IllegalStateException("Migration didn't properly handle recently_viewed_products(com.ralberia.app51718.ModelClasses.RecentlyViewedProducts).\n"
                  + " Expected:\n" + _infoRecentlyViewedProducts + "\n"
                  + " Found:\n" + _existingRecentlyViewedProducts);
        }
        final HashMap<String, TableInfo.Column> _columnsCategoryItems = new HashMap<String, TableInfo.Column>(2);
        _columnsCategoryItems.put("DATABASE_ID", new TableInfo.Column("DATABASE_ID", "INTEGER", true, 1));
        // category_items and blog_category_items have the same shape: a key plus a non-null data
        // column.
        _columnsCategoryItems.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryItems = new TableInfo("category_items", _columnsCategoryItems, _foreignKeysCategoryItems, _indicesCategoryItems);
        final TableInfo _existingCategoryItems = TableInfo.read(_db, "category_items");
        if (! _infoCategoryItems.equals(_existingCategoryItems)) {
          throw new IllegalStateException("Migration didn't properly handle category_items(com.ralberia.app51718.ModelClasses.GenericFilter.CategoryListData).\n"
                  + " Expected:\n" + _infoCategoryItems + "\n"
                  + " Found:\n" + _existingCategoryItems);
        }
        final HashMap<String, TableInfo.Column> _columnsBlogCategoryItems = new HashMap<String, TableInfo.Column>(2);
        _columnsBlogCategoryItems.put("DATABASE_ID", new TableInfo.Column("DATABASE_ID", "INTEGER", true, 1));
        _columnsBlogCategoryItems.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlogCategoryItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlogCategoryItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlogCategoryItems = new TableInfo("blog_category_items", _columnsBlogCategoryItems, _foreignKeysBlogCategoryItems, _indicesBlogCategoryItems);
        final TableInfo _existingBlogCategoryItems = TableInfo.read(_db, "blog_category_items");
        if (! _infoBlogCategoryItems.equals(_existingBlogCategoryItems)) {
          throw new IllegalStateException("Migration didn't properly handle blog_category_items(com.ralberia.app51718.ModelClasses.GenericFilter.BlogCategoryListData).\n"
                  + " Expected:\n" + _infoBlogCategoryItems + "\n"
                  + " Found:\n" + _existingBlogCategoryItems);
        }
      }
    }, "8e61408e49949520dc063e51a050fe5d", "5f8d28af1a577c2fb41092420fe6c41e");
    // The helper opens the file named in the configuration and runs the RoomOpenHelper callback
    // built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tables whose changes observers are told about. The list must cover every table in
    // createAllTables.
    return new InvalidationTracker(this, "drawer_items","CountryCodeArrayList","dashboard_items","recently_viewed_products","category_items","blog_category_items");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes commit together or not at all. setTransactionSuccessful is reached only if
      // every DELETE succeeds.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `drawer_items`");
      _db.execSQL("DELETE FROM `CountryCodeArrayList`");
      _db.execSQL("DELETE FROM `dashboard_items`");
      _db.execSQL("DELETE FROM `recently_viewed_products`");
      _db.execSQL("DELETE FROM `category_items`");
      _db.execSQL("DELETE FROM `blog_category_items`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, so the transaction is always closed. The checkpoint then
      // writes the write-ahead log back into the main file, and its cursor is closed at once.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite will not VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking. The fast path reads the volatile field without a lock, and the second
  // null check inside the lock ensures that two threads calling at the same time still share one
  // instance.
  @Override
  public DrawerItemsDao drawerItemsDao() {
    if (_drawerItemsDao != null) {
      return _drawerItemsDao;
    } else {
      synchronized(this) {
        if(_drawerItemsDao == null) {
          _drawerItemsDao = new DrawerItemsDao_Impl(this);
        }
        return _drawerItemsDao;
      }
    }
  }

  @Override
  public CategoryListDao categorylist() {
    // Same lazy, single-instance pattern as drawerItemsDao.
    if (_categoryListDao != null) {
      return _categoryListDao;
    } else {
      synchronized(this) {
        if(_categoryListDao == null) {
          _categoryListDao = new CategoryListDao_Impl(this);
        }
        return _categoryListDao;
      }
    }
  }

  @Override
  public BlogCategoryListDao blogcategorylist() {
    // Same lazy, single-instance pattern as drawerItemsDao.
    if (_blogCategoryListDao != null) {
      return _blogCategoryListDao;
    } else {
      synchronized(this) {
        if(_blogCategoryListDao == null) {
          _blogCategoryListDao = new BlogCategoryListDao_Impl(this);
        }
        return _blogCategoryListDao;
      }
    }
  }

  @Override
  public DashboardItemsDao dashboardItemsDao() {
    // Same lazy, single-instance pattern as drawerItemsDao.
    if (_dashboardItemsDao != null) {
      return _dashboardItemsDao;
    } else {
      synchronized(this) {
        if(_dashboardItemsDao == null) {
          _dashboardItemsDao = new DashboardItemsDao_Impl(this);
        }
        return _dashboardItemsDao;
      }
    }
  }

  @Override
  public CountryCodesDao countryCodesDao() {
    // Same lazy, single-instance pattern as drawerItemsDao.
    if (_countryCodesDao != null) {
      return _countryCodesDao;
    } else {
      synchronized(this) {
        if(_countryCodesDao == null) {
          _countryCodesDao = new CountryCodesDao_Impl(this);
        }
        return _countryCodesDao;
      }
    }
  }

  @Override
  public RecentlyViewedDao recentlyViewedDao() {
    // Same lazy, single-instance pattern as drawerItemsDao.
    if (_recentlyViewedDao != null) {
      return _recentlyViewedDao;
    } else {
      synchronized(this) {
        if(_recentlyViewedDao == null) {
          _recentlyViewedDao = new RecentlyViewedDao_Impl(this);
        }
        return _recentlyViewedDao;
      }
    }
  }
}
