/*
 * Failure half of a task bridge: it passes the exception to the shared TaskCompletionSource and
 * then signs out through AuthHelper with the stored context.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AuthFailureListener implements OnFailureListener {
    public final Context context;
    public final TaskCompletionSource task;

    /**
     * The AuthHelper argument is not stored; only the source and the context are kept.
     */
    public AuthFailureListener(AuthHelper authHelper, TaskCompletionSource tcs, Context ctx) {
        task = tcs;
        context = ctx;
    }

    @Override
    public final void onFailure(Exception exception) {
        task.setException(exception);
        AuthHelper.signOut(context);
    }
}
