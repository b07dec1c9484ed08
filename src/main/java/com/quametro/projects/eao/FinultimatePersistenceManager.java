/*
 * Stores, changes, removes and queries JPA entities through entity managers taken from one factory
 * per persistence unit and database URL, shared by all instances in a static map. Writes run
 * through write, which begins and commits its own transaction unless beginTransaction has left an
 * entity manager open; in that case the work joins that transaction until endTransaction or
 * rollbackTransaction. find builds a JPQL query by example from the criteria's changed fields, its
 * operators object, its ranges and its inclusion sets, numbering positional parameters in the
 * order they are added. Runtime persistence errors reach callers as SQLException, keeping the SQL
 * state of any SQLException found in the cause chain.
 */
package com.quametro.projects.eao;

import com.codrellica.projects.commons.DateUtil;
import com.pelbevo.abstractobjects.AbstractEntity;
import com.quametro.projects.query.operators.QueryFieldData;
import com.quametro.projects.query.operators.QueryInclusionSet;
import com.quametro.projects.query.operators.QueryRange;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.persistence.Transient;

/**
 * JPA implementation of FinultimatePersistenceRemote. findData queries by example: each persistent
 * field of the criteria that differs from a new instance of its class is a condition.
 */
public class FinultimatePersistenceManager implements FinultimatePersistenceRemote {

    /** System property that points the persistence unit at another database URL. */
    public static final String DB_URL_PROPERTY = "finultimate.db.url";

    /**
     * Operators are compared after trimming and lower-casing, and operator rejects anything else
     * before a query is built.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "like");

    /**
     * Keyed by unit name and URL and guarded by factory's class-level lock; nothing here ever
     * removes or closes a factory.
     */
    private static final Map<String, EntityManagerFactory> FACTORIES = new HashMap<String, EntityManagerFactory>();

    /**
     * setSelectedTnsName changes this, and only entity managers opened after the change use the
     * new unit.
     */
    private String tnsName = "finultimatePU";

    /** The entity manager of the begun transaction; null outside one. */
    private EntityManager transactionManager;

    /**
     * Reads DB_URL_PROPERTY on every call, so a changed property takes effect on the next open.
     * Because the key joins both values, "finultimatePU|null" and "finultimatePU|jdbc:h2:mem:A..."
     * get separate factories, which gives each test class that sets the property its own database.
     */
    private static synchronized EntityManagerFactory factory(String unitName) {
        String url = System.getProperty(DB_URL_PROPERTY);
        String key = unitName + "|" + url;
        EntityManagerFactory emf = FACTORIES.get(key);
        if (emf == null) {
            Map<String, String> properties = new HashMap<String, String>();
            // The unit's configured URL is overridden only when the property is set.
            if (url != null)
                properties.put("javax.persistence.jdbc.url", url);
            emf = Persistence.createEntityManagerFactory(unitName, properties);
            FACTORIES.put(key, emf);
        }
        return emf;
    }

    private EntityManager open() {
        // Inside a begun transaction every call shares its entity manager; otherwise each call
        // gets a fresh one that close releases.
        return (transactionManager != null) ? transactionManager : factory(tnsName).createEntityManager();
    }

    private void close(EntityManager em) {
        // The shared transaction manager is left open here; only endTransaction or
        // rollbackTransaction closes it.
        if (em != transactionManager)
            em.close();
    }

    private static SQLException toSQLException(RuntimeException ex) {
        // Walks the cause chain to the first SQLException and copies its message and SQL state
        // into a new exception whose cause is the outer runtime exception; with none in the chain,
        // only the outer message is kept.
        Throwable cause = ex;
        while (cause != null) {
            if (cause instanceof SQLException)
                return new SQLException(cause.getMessage(), ((SQLException) cause).getSQLState(), ex);
            cause = cause.getCause();
        }
        return new SQLException(ex.getMessage(), ex);
    }

    /**
     * One unit of write work, run by write against the entity manager it opens.
     */
    private interface Work {
        void run(EntityManager em);
    }

    private void write(Work work) throws SQLException {
        EntityManager em = open();
        // own is true only when no transaction is begun; then this call begins, commits or rolls
        // back by itself. Inside a begun transaction nothing is committed here and a failure is
        // thrown without rollback, leaving the choice to the caller.
        boolean own = (em != transactionManager);
        try {
            if (own)
                em.getTransaction().begin();
            work.run(em);
            // Flushing makes SQL errors surface inside this call even within a begun transaction,
            // where no commit follows.
            em.flush();
            // As with a remote call, the caller's object is not left attached: saving it again
            // with another key stores another row.
            em.clear();
            if (own)
                em.getTransaction().commit();
        } catch (RuntimeException ex) {
            // A failure may already have ended the transaction, so rollback runs only while it is
            // still active.
            if (own && em.getTransaction().isActive())
                em.getTransaction().rollback();
            throw toSQLException(ex);
        } finally {
            close(em);
        }
    }

    public void saveData(final AbstractEntity entity) throws SQLException {
        write(new Work() {
            public void run(EntityManager em) {
                em.persist(entity);
            }
        });
    }

    public void updateData(final AbstractEntity entity) throws SQLException {
        write(new Work() {
            public void run(EntityManager em) {
                em.merge(entity);
            }
        });
    }

    public void deleteData(final AbstractEntity entity) throws SQLException {
        write(new Work() {
            public void run(EntityManager em) {
                // remove needs a managed instance, so a detached entity is first merged and the
                // managed copy is removed.
                em.remove(em.contains(entity) ? entity : em.merge(entity));
            }
        });
    }

    public List<AbstractEntity> findData(AbstractEntity criteria) throws SQLException {
        // With no changed field, range or inclusion set the query has no where clause and returns
        // every row of the criteria's type.
        return find(criteria, null, false);
    }

    public List<AbstractEntity> findMasterData(AbstractEntity criteria, Object entityMasterID) throws SQLException {
        // The @Id field is compared with entityMasterID converted to the field's type, whatever
        // the criteria's own id holds; other fields are handled as in findData.
        return find(criteria, entityMasterID, true);
    }

    private static List<Field> persistentFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the class up its superclasses and stops before AbstractEntity, so that
        // class's own fields never become conditions; subclass fields come first.
        for (Class<?> c = type; c != null && c != AbstractEntity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Transient.class))
                    continue;
                // Fields are made accessible so find can read them and blankNullStrings can write
                // them.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Looks up a field named by a range or inclusion set; a name that is not persistent raises
     * IllegalArgumentException, which find reports as SQLException.
     */
    private static Field persistentField(Class<?> type, String name) {
        for (Field field : persistentFields(type))
            if (field.getName().equals(name))
                return field;
        throw new IllegalArgumentException("No persistent field '" + name + "' in " + type.getSimpleName());
    }

    private static String operator(String op) {
        if (!OPERATORS.contains(op.trim().toLowerCase()))
            throw new IllegalArgumentException("Unknown query operator '" + op + "'");
        // "!=" becomes "<>"; others keep their trimmed text and case, so " LIKE " returns "LIKE".
        return op.trim().toLowerCase().equals("!=") ? "<>" : op.trim();
    }

    /** Converts a value given as text (or of another number type) to the field's type. */
    private static Object convert(Object value, Class<?> type) {
        // For a primitive field type isInstance is false, so an Integer 5 for an int field goes
        // through its text "5" and Integer.valueOf. Unparsable text raises NumberFormatException,
        // an IllegalArgumentException.
        if (value == null || type.isInstance(value))
            return value;
        String text = value.toString().trim();
        if (type == java.util.Date.class)
            return DateUtil.toUtilDate(text);
        if (type == String.class)
            return text;
        if (type == long.class || type == Long.class)
            return Long.valueOf(text);
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text);
        if (type == short.class || type == Short.class)
            return Short.valueOf(text);
        if (type == double.class || type == Double.class)
            return Double.valueOf(text);
        if (type == float.class || type == Float.class)
            return Float.valueOf(text);
        if (type == BigDecimal.class)
            return new BigDecimal(text);
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text);
        // Constants match by exact name: "NONE" converts, "none" raises IllegalArgumentException.
        if (type.isEnum())
            return Enum.valueOf(type.asSubclass(Enum.class), text);
        // Types not listed pass through unconverted.
        return value;
    }

    private List<AbstractEntity> find(AbstractEntity criteria, Object entityMasterID, boolean byMaster) throws SQLException {
        Class<?> type = criteria.getClass();
        StringBuilder where = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        try {
            // Each field's value on a new instance is its default; a field that still holds its
            // default adds no condition, while setting payer to "X" adds "e.payer = ?1". The class
            // needs a no-argument constructor, else the ReflectiveOperationException becomes
            // SQLException.
            Object fresh = type.newInstance();
            Object operators = criteria.getQueryOperators();
            for (Field field : persistentFields(type)) {
                Object value = field.get(criteria);
                // The id condition is added even when the criteria's id was left at its default.
                if (byMaster && field.isAnnotationPresent(Id.class))
                    addCondition(where, values, field.getName(), "=", convert(entityMasterID, field.getType()));
                else if (!Objects.equals(value, field.get(fresh))) {
                    String op = "=";
                    if (operators != null) {
                        try {
                            // getDeclaredField looks only at the operators class itself, not its
                            // superclasses, and is matched by the criteria field's name.
                            Field opField = operators.getClass().getDeclaredField(field.getName());
                            opField.setAccessible(true);
                            Object opValue = opField.get(operators);
                            // A null or blank operator keeps equality, so an operators object
                            // whose fields start as "" changes nothing until one is set.
                            if (opValue != null && opValue.toString().trim().length() > 0)
                                op = opValue.toString();
                        } catch (NoSuchFieldException ex) {
                            // no operator for this field: equality
                        }
                    }
                    // The value needs no conversion since it was read from the field itself; an
                    // unknown operator aborts the whole query as SQLException.
                    addCondition(where, values, field.getName(), operator(op), value);
                }
            }
            // Each range adds up to two conditions on one field: lower ">=" 100 and upper "<" 500
            // give "e.amount >= ?n and e.amount < ?n+1"; a null bound adds nothing.
            for (Map.Entry<String, QueryRange> range : criteria.getQueryRangeMap().entrySet()) {
                Field field = persistentField(type, range.getKey());
                for (QueryFieldData bound : Arrays.asList(range.getValue().getLowerBoundField(), range.getValue().getUpperBoundField())) {
                    if (bound != null)
                        addCondition(where, values, field.getName(), operator(bound.getFieldOperator()),
                                convert(bound.getFieldData().getFieldValue(), field.getType()));
                }
            }
            // Each set becomes one IN condition bound to the whole converted list as a single
            // collection parameter.
            for (QueryInclusionSet inclusion : criteria.getQueryInclusionSetList()) {
                Field field = persistentField(type, inclusion.getFieldName());
                List<Object> inValues = new ArrayList<Object>();
                for (Object inValue : inclusion.getInclusionValueList())
                    inValues.add(convert(inValue, field.getType()));
                if (inValues.isEmpty()) // IN over no values matches no row (and SQL has no empty IN list)
                    return new ArrayList<AbstractEntity>();
                where.append(where.length() == 0 ? " where " : " and ");
                where.append("e.").append(field.getName()).append(" in (?").append(values.size() + 1).append(")");
                values.add(inValues);
            }
        } catch (ReflectiveOperationException ex) {
            throw new SQLException(ex.getMessage(), ex);
        } catch (IllegalArgumentException ex) {
            // Covers unknown operators, unknown field names and failed conversions.
            throw new SQLException(ex.getMessage(), ex);
        }
        // The query is built completely before an entity manager is opened, so a failed build
        // opens none.
        EntityManager em = open();
        try {
            Query query = em.createQuery("select e from " + type.getName() + " e" + where);
            for (int i = 0; i < values.size(); i++)
                query.setParameter(i + 1, values.get(i));
            List<AbstractEntity> result = new ArrayList<AbstractEntity>();
            for (Object row : query.getResultList())
                result.add((AbstractEntity) row);
            // Clearing detaches the rows before blankNullStrings writes "" into them, so those
            // changes are never flushed back.
            em.clear();
            for (AbstractEntity row : result)
                blankNullStrings(row);
            return result;
        } catch (RuntimeException ex) {
            throw toSQLException(ex);
        } finally {
            close(em);
        }
    }

    /** H2 in Oracle mode, like Oracle, stores "" as NULL: a loaded row gets back the "" its entity starts with. */
    private static void blankNullStrings(AbstractEntity row) {
        // A loaded String that is null is set to "", so the row again equals a new entity's
        // default and adds no condition if reused as criteria.
        try {
            for (Field field : persistentFields(row.getClass()))
                if (field.getType() == String.class && field.get(row) == null)
                    field.set(row, "");
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void addCondition(StringBuilder where, List<Object> values, String fieldName, String op, Object value) {
        where.append(where.length() == 0 ? " where " : " and ");
        where.append("e.").append(fieldName).append(' ').append(op).append(" ?").append(values.size() + 1);
        values.add(value);
    }

    public void beginTransaction() {
        // A second call while one is open does nothing, so nested begins join the outer
        // transaction and the first endTransaction ends it.
        if (transactionManager == null) {
            transactionManager = factory(tnsName).createEntityManager();
            transactionManager.getTransaction().begin();
        }
    }

    public void endTransaction() {
        // Commits unless marked rollback-only; the finally closes and forgets the manager even
        // when commit throws, so the next write starts its own transaction again.
        if (transactionManager != null) {
            try {
                if (transactionManager.getTransaction().getRollbackOnly())
                    transactionManager.getTransaction().rollback();
                else
                    transactionManager.getTransaction().commit();
            } finally {
                transactionManager.close();
                transactionManager = null;
            }
        }
    }

    public void rollbackTransaction() {
        // Rolls back only an active transaction, yet always closes and clears the manager; with
        // none begun it does nothing.
        if (transactionManager != null) {
            try {
                if (transactionManager.getTransaction().isActive())
                    transactionManager.getTransaction().rollback();
            } finally {
                transactionManager.close();
                transactionManager = null;
            }
        }
    }

    public void setSelectedTnsName(String tnsName) {
        this.tnsName = tnsName;
    }
}
