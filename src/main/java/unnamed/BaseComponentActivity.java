package unnamed;

import androidx.activity.ComponentActivity;

import java.util.concurrent.Executor;

/**
 * androidx's ComponentActivity with the executor that reports "fully drawn".
 */
public class BaseComponentActivity extends ComponentActivity {
    public Executor reportExecutor;
}
