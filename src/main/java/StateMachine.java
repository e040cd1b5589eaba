/**
 * Holds one state number and maps it onto the input handler and rank screen. setState stores the
 * number and applies it at once, resetting the rank screen and choosing an input mode.
 * runStateAction later makes the matching show call, so it follows whichever state was set last.
 * States outside 1 to 5 only reset the rank screen.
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
        // the rank screen is stopped and at phase 3.
        game.rankScreen.releaseFrames();
        game.rankScreen.loadFrames();
        game.rankScreen.showTalk(3);
        switch (state) {
            case 1: {
                game.inputHandler.setActionStep(0);
                break;
            }
            case 2: {
                game.inputHandler.setActionStep(1);
                game.inputHandler.changeState(3);
                break;
            }
            case 3: {
                game.inputHandler.changeState(6);
                break;
            }
            case 4: {
                game.inputHandler.changeState(5);
                break;
            }
            case 5: {
                game.inputHandler.changeState(4);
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
                game.inputHandler.drawWindow();
                break;
            }
            case 2: {
                game.inputHandler.drawWindow();
                break;
            }
            case 3: {
                game.inputHandler.drawWindow();
                break;
            }
            case 4: {
                game.inputHandler.drawWindow();
                break;
            }
            case 5: {
                // State 5 shows the selection only while rank is 0; otherwise it does nothing.
                if (game.rankScreen.getLineNo() == 0) {
                    game.inputHandler.drawWindow();
                }
                break;
            }
            default:
                break;
        }
    }
}
