/*
 * Extends MidResult with an enabled flag, true by default, and a numeric code.
 */
package app.order;

import com.hy.mid.MidResult;

public class OrderResult extends MidResult {
    public boolean enabled = true;
    public int code;
}
