package com.calnozo.fit.entity.cache;

/**
 * The abtest_server_db row under the names ContentRepository uses: id is the product id and
 * content the stored response.
 */
public class AbTestCache extends com.calnozo.fit.entity.abtest.AbTestCache {

    public void setId(int id) {
        setProductId(id);
    }

    public String getContent() {
        return getResponse();
    }

    public void setContent(String content) {
        setResponse(content);
    }
}
