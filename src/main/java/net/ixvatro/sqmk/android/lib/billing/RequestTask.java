/*
 * Pairs an ApiRequest with the task that owns it and runs it through execute. A RequestException
 * passes through unchanged, and any other exception is wrapped in a new RequestException with the
 * original as its cause. Callers therefore only need to catch one checked type, and the cause
 * still holds the real error.
 */
package net.ixvatro.sqmk.android.lib.billing;

import net.ixvatro.sqmk.android.lib.api.ApiRequest;
import net.ixvatro.sqmk.android.lib.api.RequestException;

public final class RequestTask {
    private Class targetType;
    private ApiRequest target;
    private BaseTask owner;

    RequestTask(BaseTask owner, ApiRequest target, Class targetType) {
        super();
        this.owner = owner;
        this.target = target;
        this.targetType = targetType;
    }

    final void execute() throws RequestException {
        try {
            this.target.execute();
            return;
        }
        catch(RequestException technicalError) {
            throw technicalError;
        }
        catch(Exception unexpectedError) {
            RequestException wrappedError = new RequestException(null);
            wrappedError.initCause(unexpectedError);
            throw wrappedError;
        }
    }

    public final ApiRequest getTarget() {
        return this.target;
    }
}
