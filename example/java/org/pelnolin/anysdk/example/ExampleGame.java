package org.pelnolin.anysdk.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the example game under Robolectric (the Android host): the Application and the Activity
 * start the SDK, then the Lua side sends the commands of the file named by -Dexample.commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        File commands = new File(System.getProperty("example.commands", "example/commands.txt"));
        Robolectric.buildActivity(GameActivity.class).setup();
        LuaGame lua = new LuaGame();
        lua.settle();
        lua.run(Files.readAllLines(commands.toPath(), StandardCharsets.UTF_8));
    }
}
