package com.quametro.projects.eao;

import com.pelbevo.abstractobjects.AbstractEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * Stores and finds entities. Outside a begun transaction each save, update and delete commits by
 * itself; between beginTransaction and endTransaction they commit together.
 */
public interface FinultimatePersistenceRemote {

    List<AbstractEntity> findData(AbstractEntity criteria) throws SQLException;

    List<AbstractEntity> findMasterData(AbstractEntity criteria, Object entityMasterID) throws SQLException;

    void saveData(AbstractEntity entity) throws SQLException;

    void updateData(AbstractEntity entity) throws SQLException;

    void deleteData(AbstractEntity entity) throws SQLException;

    void beginTransaction();

    void endTransaction();

    void rollbackTransaction();

    void setSelectedTnsName(String tnsName);
}
