/*
 * Registers this database with DBFlow. It maps target versions to alter-table migrations on
 * UserMessageVO and adds a model adapter for each of the nine table classes to the holder. It then
 * reports the database class, version and name taken from AppDatabase. The migrations are
 * registered before the adapters, all in the constructor.
 */
package com.norlafen.tdwt.base;

import com.norlafen.tdwt.ui.common.vo.BDBoxVO_Table;
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table;
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO_Table;
import com.norlafen.tdwt.ui.common.vo.Position_Table;
import com.norlafen.tdwt.ui.common.vo.TileName_Table;
import com.norlafen.tdwt.ui.common.vo.TileProject_Table;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo_Table;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO;
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table;
import com.norlafen.tdwt.ui.common.vo.weather.WeatherInfo_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.List;

/**
 * This is generated code. Please do not modify */
public final class AppDatabaseAppDatabase_Database extends DatabaseDefinition {
  public AppDatabaseAppDatabase_Database(DatabaseHolder holder) {
    // Keys of migrationMap are database versions. An upgrade from version 1 to 4 runs the list
    // under 2, then 3, then 4, each altering UserMessageVO.
    List<AlterTableMigration> migrations2 = new ArrayList<AlterTableMigration>();
    migrationMap.put(2, migrations2);
    // Each migration class number is one below its version key: Migration1 serves version 2,
    // Migration2 version 3, Migration3 version 4.
    migrations2.add(new AppDatabase.Migration1(UserMessageVO.class));
    List<AlterTableMigration> migrations3 = new ArrayList<AlterTableMigration>();
    migrationMap.put(3, migrations3);
    migrations3.add(new AppDatabase.Migration2(UserMessageVO.class));
    List<AlterTableMigration> migrations4 = new ArrayList<AlterTableMigration>();
    migrationMap.put(4, migrations4);
    migrations4.add(new AppDatabase.Migration3(UserMessageVO.class));
    // Each adapter is built with this definition, so its table belongs to this database.
    addModelAdapter(new BDBoxVO_Table(this), holder);
    addModelAdapter(new BoxContact_Table(this), holder);
    addModelAdapter(new DeviceTrackVO_Table(this), holder);
    addModelAdapter(new Position_Table(this), holder);
    addModelAdapter(new TileName_Table(this), holder);
    addModelAdapter(new TileProject_Table(this), holder);
    addModelAdapter(new TilesDownloadInfo_Table(this), holder);
    addModelAdapter(new UserMessageVO_Table(this), holder);
    addModelAdapter(new WeatherInfo_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final int getDatabaseVersion() {
    // Version and name come from AppDatabase, so raising VERSION there only gets an upgrade step
    // when a matching migration list is registered above.
    return AppDatabase.VERSION;
  }

  @Override
  public final String getDatabaseName() {
    return AppDatabase.NAME;
  }
}
