package io.github.ixbero.utils.rest;

import com.kumuluz.ee.rest.beans.QueryParameters;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

/**
 * Produces the QueryParameters that BasicResource injects, from the current request's query
 * string.
 */
public class QueryParametersProducer {

    @Inject
    private HttpServletRequest request;

    /**
     * Request scoped, so each request parses its own query string and no parameters are shared
     * between requests.
     */
    @Produces
    @RequestScoped
    public QueryParameters produceQueryParameters() {
        // The query string arrives URL-encoded (order=name%20DESC); queryEncoded decodes it first.
        return QueryParameters.queryEncoded(request.getQueryString()).build();
    }
}
