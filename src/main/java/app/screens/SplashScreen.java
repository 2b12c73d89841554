/*
 * Shows a splash logo and then hands over. show() loads the logo texture into an Image on a new
 * Stage, sizes it to three quarters of the screen height and centres it in pixels. It then queues
 * a 0.5 s fade-in, a 3 s hold, a 0.5 s fade-out and finally game.showHelp(), about 4 seconds in
 * all. render() only clears the screen and acts and draws the stage, which plays that sequence.
 */
package app.screens;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import it.evnerel.crazybullets.CrazyBulletsGame;

public class SplashScreen implements Screen {
    private Image                   logo;
    private Texture                 logoTexture;
    private Stage                   stage;
    private Activity                activity;
    private CrazyBulletsGame        game;

    public SplashScreen(CrazyBulletsGame game, Activity activity) {
        this.activity  =  activity;
        this.game      =  game;
    }

    @Override
    public void dispose() {
        // Assumes show() has run. The texture is disposed on its own because the Image does not
        // dispose it.
        logo.remove();
        stage.dispose();
        logoTexture.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0,0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // act() with no argument takes its step from the frame time in Gdx.graphics.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        stage     = new Stage();
        this.game.platform.setBannerVisible(false);

        logoTexture = new Texture(Gdx.files.internal("data/images/logo_splash.png"));
        logo   = new Image(logoTexture);
        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();

        logo.setSize(height * 0.75f, height * 0.75f);
        logo.setPosition((width - logo.getWidth()) /2, (height - logo.getHeight()) / 2);

        // Starts fully transparent so the fade-in rises from alpha 0.
        logo.getColor().a = 0.0f;
        logo.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(3.0f, Actions.fadeOut(0.5f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.showHelp();
            }
        })));
        stage.addActor(logo);
    }
}
