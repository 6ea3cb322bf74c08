package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Generated;

/**
 * 描述：生成规则
 */
@Schema(name = "数据生成规则", description = "数据生成规则")
public class GenRule extends Base implements EmptyInterface {
    /**
     * 描述 是否包含数字
     */
    @Schema(description = "是否有数字", defaultValue = "false")
    private boolean hasNum = false;
    /**
     * 描述 是否包含小写字母
     */
    @Schema(description = "是否有小写字母", defaultValue = "false")
    private boolean hasMinWord = false;
    /**
     * 描述 是否包含大写字母
     */
    @Schema(description = "是否有大写字母", defaultValue = "false")
    private boolean hasMaxWord = false;
    /**
     * 描述 是否包含字符
     */
    @Schema(description = "是否有常用符号", defaultValue = "false")
    private boolean hasSymbols = false;
    /**
     * 描述 是否包含中文
     */
    @Schema(description = "是否有汉字", defaultValue = "false")
    private boolean hasChinese = false;
    @Schema(description = "生成长度", defaultValue = "0")
    private int length = 0;

    public GenRule() {
    }

    public GenRule(boolean hasNum, boolean word, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = word;
        this.hasMaxWord = word;
        this.length = length;
    }

    public GenRule(boolean hasNum, boolean hasMinWord, boolean hasMaxWord, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = hasMinWord;
        this.hasMaxWord = hasMaxWord;
        this.length = length;
    }

    public GenRule(boolean hasNum, boolean hasMinWord, boolean hasMaxWord, boolean hasSymbols, boolean hasChinese, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = hasMinWord;
        this.hasMaxWord = hasMaxWord;
        this.hasSymbols = hasSymbols;
        this.hasChinese = hasChinese;
        this.length = length;
    }

    /**
     * 描述 isEmpty
     *
     * @return {@link boolean}
     */
    @Override
    public boolean isEmpty() {
        return (!hasNum && !hasMaxWord && !hasMinWord) || length < 1;
    }

    @Generated
    @SuppressWarnings("all")
    public boolean isHasNum() {
        return this.hasNum;
    }

    @Generated
    @SuppressWarnings("all")
    public boolean isHasMinWord() {
        return this.hasMinWord;
    }

    @Generated
    @SuppressWarnings("all")
    public boolean isHasMaxWord() {
        return this.hasMaxWord;
    }

    @Generated
    @SuppressWarnings("all")
    public boolean isHasSymbols() {
        return this.hasSymbols;
    }

    @Generated
    @SuppressWarnings("all")
    public boolean isHasChinese() {
        return this.hasChinese;
    }

    @Generated
    @SuppressWarnings("all")
    public int getLength() {
        return this.length;
    }

    @Generated
    @SuppressWarnings("all")
    public GenRule setHasNum(final boolean hasNum) {
        this.hasNum = hasNum;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public GenRule setHasMinWord(final boolean hasMinWord) {
        this.hasMinWord = hasMinWord;
        return this;
    }

    @Generated
    @SuppressWarnings("all")
    public GenRule setHasMaxWord(final boolean hasMaxWord) {
        this.hasMaxWord = hasMaxWord;
        return this;
    }

    /**
     * 描述 hasSymbols
     *
     * @param hasSymbols {@link boolean}
     * @return {@link GenRule}
     */
    @Generated
    @SuppressWarnings("all")
    public GenRule setHasSymbols(final boolean hasSymbols) {
        this.hasSymbols = hasSymbols;
        return this;
    }

    /**
     * 描述 hasChinese
     *
     * @param hasChinese {@link boolean}
     * @return {@link GenRule}
     */
    @Generated
    @SuppressWarnings("all")
    public GenRule setHasChinese(final boolean hasChinese) {
        this.hasChinese = hasChinese;
        return this;
    }

    /**
     * 描述 length
     *
     * @param length {@link int}
     * @return {@link GenRule}
     */
    @Generated
    @SuppressWarnings("all")
    public GenRule setLength(final int length) {
        this.length = length;
        return this;
    }
}
