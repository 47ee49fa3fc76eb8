/*
 * Success half of a task bridge: it completes the shared TaskCompletionSource with the AuthResult
 * and then signs out through AuthHelper using the stored context.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

public final class AuthSuccessListener implements OnSuccessListener {
    public final Context context;
    public final TaskCompletionSource task;

    public AuthSuccessListener(AuthHelper authHelper, TaskCompletionSource tcs, Context ctx) {
        task = tcs;
        context = ctx;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast assumes the task yields an AuthResult; any other type throws before the source
        // is completed.
        AuthResult result = (AuthResult) obj;
        task.setResult(result);
        // Sign-out runs only after the result has been handed to the source.
        AuthHelper.signOut(context);
    }
}
