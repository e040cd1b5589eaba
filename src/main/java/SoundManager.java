/*
 * Shop sound guard. ShopCanvas sets pendingId, pageLock and looping; a positive pageLock blocks its page
 * changes until it is cleared again. update() clears the guard when a game starts or the menu is
 * entered.
 */
public class SoundManager {

    // Owning canvas
    GameCanvas game;
    // Sound id the shop asks for
    int pendingId;
    // Positive while a shop confirm blocks page changes
    int pageLock;
    // Loop flag kept by the shop
    int looping;

    public SoundManager(GameCanvas game) {
        this.game = game;
    }

    void update() {
        pageLock = 0;
        looping = 0;
    }
}
