import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class StoryScene {
    GameCanvas game;
    public int textWidth;
    Image[] frames = new Image[11];
    String[] speakers = new String[]{"奈特", "海因别克", "玛丽娜",
            "雷切", "米利安", "贝伦", "斯泰因", "斯皮尔斯", "卡特", "克里斯",
            "雷切", "帕努奇", "飞行兵", "自爆兵", "士兵", "帕尔卡斯", "将军",
            "将校", "侦查兵", "艾拉耶", "飞行兵", "将军", "谋陷兵", "士兵",
            "卡拉滨", "机甲兵", "将校", "飞行兵", "侦查兵", "谋陷兵",
            "阿尔泰因", "德拉持", "机甲兵", "科克莱因", "士兵"};
    int lineCount;
    int lineNo;
    int lastLine;
    int firstLine;
    int wrappedLineCount;
    String speakerName;
    int nameLength;
    int portraitId;
    int speakerIndex;
    String text;
    int frame;
    int blinkPhase;

    public StoryScene(GameCanvas game) {
        this.game = game;
        this.textWidth = this.game.getGameRect().posX - 7;
        this.frame = 0;
    }

    int getLineNo() {
        return this.lineNo;
    }

    String getSpeakerName(int index) {
        return this.speakers[index];
    }

    void showTalk(int type) {
        if (type == 0 || type == 1) {
            this.game.resourcePath = "talk" + (this.game.mapScreen.getStage() - 1) + "_" + type;
        } else if (type == 2) {
            if (this.game.mapScreen.getStage() == 24) {
                this.game.resourcePath = "talk200_0";
            } else {
                this.game.resourcePath = "talk100_0";
            }
        } else if (type == 3) {
            this.game.resourcePath = "tuto" + (this.game.helpScreen.getState() + 1);
        }

        this.game.message = this.game.textRenderer.loadText(this.game.resourcePath);
        this.lineNo = 0;
        this.lastLine = 0;
        this.firstLine = 0;
        this.wrappedLineCount = 0;
        this.portraitId = 0;
        countLines();
        parseSpeaker();
        parseText();

        int i;
        if (this.speakerIndex <= 11) {
            for (i = 0; i < this.game.unitManager.getPieceCount(); ++i) {
                if (this.speakerIndex == this.game.unitManager.getPiece(i).type) {
                    this.game.mapScreen.setCursor(this.game.unitManager.getPiece(i).cell);
                    this.game.mapScreen.setCamera(
                            -this.game.mapScreen.getCursor().posX * 20 + (this.game.getGameRect().posX >> 1),
                            -this.game.mapScreen.getCursor().posY * 20 + (this.game.getGameRect().posY >> 1));
                    break;
                }
            }
        } else if (this.speakerIndex >= 12 && this.speakerIndex <= 16) {
            for (i = 0; i < this.game.unitController.getUnitCount(); ++i) {
                if (this.speakerIndex == this.game.unitController.getUnit(i).type) {
                    this.game.mapScreen.setCursor(this.game.unitController.getUnit(i).cell);
                    this.game.mapScreen.setCamera(
                            -this.game.mapScreen.getCursor().posX * 20 + (this.game.getGameRect().posX >> 1),
                            -this.game.mapScreen.getCursor().posY * 20 + (this.game.getGameRect().posY >> 1));
                    break;
                }
            }
        } else {
            this.game.mapScreen.setCursor(this.game.unitController.getUnit(0).cell);
            this.game.mapScreen.setCamera(
                    -this.game.mapScreen.getCursor().posX * 20 + (this.game.getGameRect().posX >> 1),
                    -this.game.mapScreen.getCursor().posY * 20 + (this.game.getGameRect().posY >> 1));
        }
    }

    void loadFrames() {
        for (int i = 0; i < 4; ++i) {
            if (i > 10) {
                this.game.resourcePath = "story/window_" + i;
            } else {
                this.game.resourcePath = "story/window_0" + i;
            }

            this.frames[i] = GraphicsUtil.loadImage(this.game.resourcePath);
            if (i > 10) {
                this.game.resourcePath = "story/e_window_" + i;
            } else {
                this.game.resourcePath = "story/e_window_0" + i;
            }

            this.frames[i + 5] = GraphicsUtil.loadImage(this.game.resourcePath);
        }

        this.frames[4] = GraphicsUtil.loadImage("story/point");
        this.frames[9] = GraphicsUtil.loadImage("story/e_point");
        this.frames[10] = GraphicsUtil.loadImage("opening/skip");
    }

    void releaseFrames() {
        for (int i = 0; i < 11; ++i) {
            this.frames[i] = null;
        }
    }

    void drawDialog() {
        int i;
        if (this.speakerIndex > 11 && this.speakerIndex != 100) {
            this.game.gameHud.drawChart(0, this.game.getGameRect().posY, this.speakerIndex, this.portraitId, 36);
            GraphicsUtil.drawImageAt(0, this.game.getGameRect().posY, this.frames[8], 70, 1, 36);
            GraphicsUtil.drawImageAt(this.game.getGameRect().posX - 10, this.game.getGameRect().posY, this.frames[7], 70, 1, 40);
            GraphicsUtil.drawImageAt(this.game.getGameRect().posX, this.game.getGameRect().posY, this.frames[6], 70, 1, 40);

            for (i = 0; i < this.game.getGameRect().posX - 35 * 4 + 1; ++i) {
                GraphicsUtil.drawImageAt(17 + i, this.game.getGameRect().posY, this.frames[5], 70, 1, 36);
            }

            this.game.textRenderer.drawWrappedText(this.game.getGameRect().posX - 77 + 9, this.game.getGameRect().posY - 46, this.speakerName, 20, this.textWidth, 0, 1, 17, 255, 255, 255, false, 0, 0, 0, 0);
        } else {
            this.game.gameHud.drawChart(this.game.getGameRect().posX, this.game.getGameRect().posY, this.speakerIndex, this.portraitId, 40);
            GraphicsUtil.drawImageAt(0, this.game.getGameRect().posY, this.frames[1], 70, 1, 36);
            GraphicsUtil.drawImageAt(10, this.game.getGameRect().posY, this.frames[2], 70, 1, 36);
            GraphicsUtil.drawImageAt(this.game.getGameRect().posX, this.game.getGameRect().posY, this.frames[3], 70, 1, 40);

            for (i = 0; i < this.game.getGameRect().posX - 35 * 4 + 1; ++i) {
                GraphicsUtil.drawImageAt(123 + i, this.game.getGameRect().posY, this.frames[0], 70, 1, 36);
            }

            this.game.textRenderer.drawWrappedText(79, this.game.getGameRect().posY - 46, this.speakerName, 20, this.textWidth, 0, 1, 17, 255, 255, 255, false, 0, 0, 0, 0);
        }

        this.game.textRenderer.drawWrappedText(5, this.game.getGameRect().posY - 24, this.text, 20, this.textWidth, this.firstLine, 1, 0, 255, 255, 255, false, 0, 0, 0, 0);
        if (this.speakerIndex > 11 && this.speakerIndex != 100) {
            drawCursor(117, this.game.getGameRect().posY - 46);
        } else {
            drawCursor(164, this.game.getGameRect().posY - 46);
        }
    }

    void drawCursor(int x, int y) {
        ++this.frame;
        this.blinkPhase = (this.blinkPhase + 1) % 2;
        if (this.blinkPhase == 0) {
            GraphicsUtil.drawImageAt(x - 16, y - 14, this.frames[9], 100, 1, 40);
            GraphicsUtil.drawImageAt(x - 16, y - 17, this.frames[9], 100, 1, 40);
        } else {
            GraphicsUtil.drawImageAt(x - 16, y - 15, this.frames[9], 100, 1, 40);
            GraphicsUtil.drawImageAt(x - 16, y - 12, this.frames[9], 100, 1, 40);
        }

        GraphicsUtil.drawImageAt(x, y, this.frames[10], 100, 1, 40);
    }

    void parseSpeaker() {
        int pos = 1;
        int[] strLen = new int[]{pos, 0};
        boolean nameStart = false;
        char[] temp = this.game.message.toCharArray();
        strLen[0] = 0;
        strLen[1] = 0;
        this.lineCount = 0;
        this.nameLength = 0;
        this.portraitId = 0;
        this.speakerName = null;
        int namePos = -1;

        while (true) {
            if (this.lineCount == this.lineNo) {
                if (namePos < 0) {
                    namePos = strLen[0];
                }

                if (temp[strLen[0]] == 40) {
                    this.portraitId = temp[strLen[0] + 1] - 48;
                    this.nameLength = strLen[1];
                    if (strLen[1] > 0) {
                        this.speakerName = this.game.message.substring(namePos, strLen[0]);
                    } else {
                        this.speakerName = null;
                    }
                    break;
                }
            }

            ++strLen[0];
            ++strLen[1];
            if (temp[strLen[0]] == 10) {
                ++this.lineCount;
                ++strLen[0];
                strLen[1] = 0;
                this.speakerName = null;
            }

            if (temp[strLen[0]] == 0) {
                this.speakerName = null;
                break;
            }
        }

        this.speakerIndex = 17;
        if (this.speakerName != null) {
            for (int i = 0; i < 35; ++i) {
                if (this.speakerName.toString().compareTo(this.speakers[i]) == 0) {
                    this.speakerIndex = i;
                    break;
                }
            }
        }

    }

    void parseText() {
        int i = 0;
        int[] strLen = new int[]{i, 0};
        boolean nameStart = false;
        char[] temp = new char[this.game.message.length() + 1];
        System.arraycopy(this.game.message.toCharArray(), 0, temp, 0, this.game.message.length());
        temp[this.game.message.length()] = 0;
        strLen[0] = 0;
        strLen[1] = 0;
        this.lineCount = 0;
        this.text = null;
        int namePos = -1;
        if (this.nameLength != 0) {
            this.nameLength += 5;
        }

        while (true) {
            if (temp[strLen[0]] == 0 || temp[strLen[0]] == 10) {
                ++this.lineCount;
                if (temp[strLen[0]] == 10 && temp[strLen[0] + 1] == 0) {
                    --this.lineCount;
                }

                if (this.lineCount > this.lineNo) {
                    this.text = null;
                    if (temp[strLen[0]] == 0) {
                        this.lastLine = this.lineCount;
                    }
                    break;
                }

                ++strLen[0];
                strLen[1] = 0;
            }

            if (this.lineCount == this.lineNo && namePos < 0) {
                namePos = strLen[0] + this.nameLength;
            }

            ++strLen[0];
            ++strLen[1];
            if (this.lineCount == this.lineNo) {
                if (temp[strLen[0] + this.nameLength] == 0) {
                    this.text = this.game.message.substring(namePos, strLen[0] + this.nameLength);
                    break;
                }

                if (temp[strLen[0] + this.nameLength] == 10) {
                    this.text = this.game.message.substring(namePos, strLen[0] + this.nameLength - 1);
                    break;
                }
            }
        }

        if (this.nameLength != 0) {
            --this.nameLength;
        }

        this.wrappedLineCount = this.game.textRenderer.countWrappedLines(this.text, this.textWidth);
        this.firstLine = 0;
        temp = null;
    }

    void countLines() {
        int i = 0;
        boolean nameStart = false;
        char[] temp = this.game.message.toCharArray();
        this.lineCount = 0;

        do {
            if (temp[i] == '\n') {
                ++this.lineCount;
                if (temp[i + 1] == '\u0000') {
                    --this.lineCount;
                }
            }

            ++i;
        } while (temp[i] != 0);

        this.lastLine = this.lineCount;
    }

    void handleKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                StoryScene storyScene = this;
                storyScene.firstLine += 2;
                if (this.firstLine >= this.wrappedLineCount) {
                    storyScene = this;
                    ++storyScene.lineNo;
                    if (this.lineNo > this.lastLine) {
                        releaseFrames();
                        if (this.game.getScreen() == 16) {
                            switch (this.game.helpScreen.getState()) {
                                case 0:
                                    this.game.changeScreen(4);
                                    this.game.deployScreen.setState(1);
                                    break;
                                case 1:
                                    this.game.helpScreen.setState(2);
                                    break;
                                case 2:
                                    this.game.helpScreen.setState(3);
                                    break;
                                case 3:
                                    this.game.helpScreen.setState(4);
                                    break;
                                case 4:
                                    this.game.helpScreen.setState(5);
                                    break;
                                case 5:
                                    this.game.changeScreen(10);
                                    this.game.battleScreen.changeState(8);
                            }
                        } else if (this.game.getPreviousScreen() == 12) {
                            if (this.game.mapScreen.getStage() == 1) {
                                this.game.mapScreen2.setNodeFlag(0, true);
                            } else {
                                this.game.mapScreen2.setNodeFlag(1, true);
                            }

                            this.game.message = this.game.textRenderer.loadText("zoneall");
                            this.game.changeScreen(12);
                        } else if (this.game.getPreviousScreen() == 4) {
                            this.game.changeScreen(10);
                            this.game.battleScreen.changeState(2);
                        } else if (this.game.loadingScreen.isStageWon()) {
                            this.game.changeScreen(10);
                            this.game.battleScreen.changeState(9);
                        }
                    } else {
                        parseSpeaker();
                        parseText();
                        int i;
                        if (this.speakerIndex <= 11) {
                            for (i = 0; i < this.game.unitManager.getPieceCount(); ++i) {
                                if (this.speakerIndex == 3 && (this.game.mapScreen.getStage() == 27 && this.game.loadingScreen.isStageWon() || this.game.mapScreen.getStage() > 27)) {
                                    this.speakerIndex = 10;
                                }

                                if (this.speakerIndex == this.game.unitManager.getPiece(i).type) {
                                    this.game.mapScreen.setCursor(this.game.unitManager.getPiece(i).cell);
                                    this.game.mapScreen.setCamera(
                                            -this.game.mapScreen.getCursor().posX * 20 + (this.game.getGameRect().posX >> 1),
                                            -this.game.mapScreen.getCursor().posY * 20 + (this.game.getGameRect().posY >> 1));
                                    break;
                                }
                            }
                        } else {
                            for (i = 0; i < this.game.unitController.getUnitCount(); ++i) {
                                if (this.speakerIndex == this.game.unitController.getUnit(i).type) {
                                    this.game.mapScreen.setCursor(this.game.unitController.getUnit(i).cell);
                                    this.game.mapScreen.setCamera(
                                            -this.game.mapScreen.getCursor().posX * 20 + (this.game.getGameRect().posX >> 1),
                                            -this.game.mapScreen.getCursor().posY * 20 + (this.game.getGameRect().posY >> 1));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case Canvas.KEY_POUND:
                releaseFrames();
                if (this.game.getScreen() == 16) {
                    switch (this.game.helpScreen.getState()) {
                        case 0:
                            this.game.changeScreen(4);
                            this.game.deployScreen.setState(1);
                            break;
                        case 1:
                            this.game.helpScreen.setState(2);
                            break;
                        case 2:
                            this.game.helpScreen.setState(3);
                            break;
                        case 3:
                            this.game.helpScreen.setState(4);
                            break;
                        case 4:
                            this.game.helpScreen.setState(5);
                            break;
                        case 5:
                            this.game.changeScreen(10);
                            this.game.battleScreen.changeState(8);
                    }
                } else if (this.game.getPreviousScreen() == 12) {
                    if (this.game.mapScreen.getStage() == 1) {
                        this.game.mapScreen2.setNodeFlag(0, true);
                    } else {
                        this.game.mapScreen2.setNodeFlag(1, true);
                    }

                    this.game.message = this.game.textRenderer.loadText("zoneall");
                    this.game.changeScreen(12);
                } else if (this.game.getPreviousScreen() == 4) {
                    this.game.changeScreen(10);
                    this.game.battleScreen.changeState(2);
                } else if (this.game.loadingScreen.isStageWon()) {
                    this.game.changeScreen(10);
                    this.game.battleScreen.changeState(9);
                }
        }

    }
}
