package cn.synoza.lts.util.ctapi;

/**
 * The access key and secret key that sign a request.
 */
public class Credential {

    private String ak;

    private String sk;

    public Credential withAk(String ak) {
        this.ak = ak;
        return this;
    }

    public Credential withSk(String sk) {
        this.sk = sk;
        return this;
    }

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }
}
