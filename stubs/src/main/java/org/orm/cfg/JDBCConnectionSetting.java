// Stand-in for the ORM runtime's connection setting (org.orm.cfg), which no registry serves: what the project needs to reach its database.
package org.orm.cfg;

public class JDBCConnectionSetting {
    private String _connectionURL;
    private String _driverClass;
    private String _dialect;
    private String _userName;
    private String _password;

    public String getConnectionURL() {
        return _connectionURL;
    }

    public void setConnectionURL(String connectionURL) {
        _connectionURL = connectionURL;
    }

    public String getDriverClass() {
        return _driverClass;
    }

    public void setDriverClass(String driverClass) {
        _driverClass = driverClass;
    }

    public String getDialect() {
        return _dialect;
    }

    public void setDialect(String dialect) {
        _dialect = dialect;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;
    }
}
