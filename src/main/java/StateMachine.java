/**
 * Holds one state number and maps it onto the battle screen and story scene. setState stores the
 * number and applies it at once, resetting the story scene and choosing an input mode.
 * runStateAction later makes the matching show call, so it follows whichever state was set last.
 * States outside 1 to 5 only reset the story scene.
 */
public class StateMachine {

    GameCanvas game;
    // Current state
    int state;

    public StateMachine(GameCanvas game) {
        this.game = game;
    }

    int getState() {
        return state;
    }

    // Sets the state and applies it
    void setState(int newState) {
        this.state = newState;
        applyState();
    }

    // Apply state-specific behavior
    void applyState() {
        // This runs for every state, unknown ones included, before the switch, so after any change
        // the story scene is stopped and at phase 3.
        game.storyScene.releaseFrames();
        game.storyScene.loadFrames();
        game.storyScene.showTalk(3);
        switch (state) {
            case 1: {
                game.battleScreen.setCursor(0);
                break;
            }
            case 2: {
                game.battleScreen.setCursor(1);
                game.battleScreen.changeState(3);
                break;
            }
            case 3: {
                game.battleScreen.changeState(6);
                break;
            }
            case 4: {
                game.battleScreen.changeState(5);
                break;
            }
            case 5: {
                game.battleScreen.changeState(4);
                break;
            }
            default:
                break;
        }
    }

    // Run the action for the current state
    void runStateAction() {
        switch (state) {
            case 1: {
                game.battleScreen.drawWindow();
                break;
            }
            case 2: {
                game.battleScreen.drawWindow();
                break;
            }
            case 3: {
                game.battleScreen.drawWindow();
                break;
            }
            case 4: {
                game.battleScreen.drawWindow();
                break;
            }
            case 5: {
                // State 5 shows the selection only while rank is 0; otherwise it does nothing.
                if (game.storyScene.getLineNo() == 0) {
                    game.battleScreen.drawWindow();
                }
                break;
            }
            default:
                break;
        }
    }
}
