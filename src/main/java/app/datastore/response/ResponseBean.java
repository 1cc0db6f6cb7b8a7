/*
 * Holds a flag string and a data string; toString puts both in single quotes, so a null field
 * prints as 'null'.
 */
package app.datastore.response;

public final class ResponseBean {
    public String flag;
    public String data;

    @Override
    public final String toString() {
        return "ResponseBean{" +
                "flag='" + flag + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
