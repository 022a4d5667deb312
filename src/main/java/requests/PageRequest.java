/*
 * Base for paged API requests, adding the page number as text.
 */
package requests;

import app.api.BaseApiRequest;

public abstract class PageRequest extends BaseApiRequest {
    public String pageNo;
}
