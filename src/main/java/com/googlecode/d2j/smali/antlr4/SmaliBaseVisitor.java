package com.googlecode.d2j.smali.antlr4;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Every visit method here delegates to visitChildren, so a subclass overrides only the rule
 * contexts it cares about and the rest are walked through. The combined result of the children
 * comes from the aggregateResult and defaultResult of the ANTLR runtime, which this class leaves
 * as they are.
 */
public class SmaliBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements SmaliVisitor<T> {
    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSFiles(SmaliParser.SFilesContext ctx) {
        // The whole file list is walked child by child, so an override that returns without
        // calling visitChildren stops the traversal of every file below it.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSFile(SmaliParser.SFileContext ctx) {
        // A single file's header, fields and methods are reached only through this call unless a
        // subclass takes over the walk.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSSource(SmaliParser.SSourceContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSSuper(SmaliParser.SSuperContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSInterface(SmaliParser.SInterfaceContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSMethod(SmaliParser.SMethodContext ctx) {
        // Overriding this without calling visitChildren skips every instruction, label and debug
        // directive inside the method.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSField(SmaliParser.SFieldContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSAccList(SmaliParser.SAccListContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSAnnotation(SmaliParser.SAnnotationContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSSubannotation(SmaliParser.SSubannotationContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSParameter(SmaliParser.SParameterContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSAnnotationKeyName(SmaliParser.SAnnotationKeyNameContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSAnnotationValue(SmaliParser.SAnnotationValueContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSBaseValue(SmaliParser.SBaseValueContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSArrayValue(SmaliParser.SArrayValueContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitMethod_handler(SmaliParser.Method_handlerContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitCall_site(SmaliParser.Call_siteContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSInstruction(SmaliParser.SInstructionContext ctx) {
        // Each instruction form has its own visit method below, reached from here by default.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFline(SmaliParser.FlineContext ctx) {
        // Line, local, end, restart, prologue and epilogue directives each get their own visitor,
        // so they can be handled apart from the instructions.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFlocal(SmaliParser.FlocalContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFend(SmaliParser.FendContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFrestart(SmaliParser.FrestartContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFprologue(SmaliParser.FprologueContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFepiogue(SmaliParser.FepiogueContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFregisters(SmaliParser.FregistersContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFlocals(SmaliParser.FlocalsContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFcache(SmaliParser.FcacheContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFcacheall(SmaliParser.FcacheallContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitSLabel(SmaliParser.SLabelContext ctx) {
        // Labels are visited as children in source order, so a subclass that resolves jumps sees a
        // label only when the walk reaches it.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFpackageswitch(SmaliParser.FpackageswitchContext ctx) {
        // The two switch payloads and the array data each have their own visit method.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFspareswitch(SmaliParser.FspareswitchContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFarraydata(SmaliParser.FarraydataContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF0x(SmaliParser.F0xContext ctx) {
        // The F-prefixed methods that follow each match a grammar rule whose name stands as it is,
        // and each one falls back to visiting its children.
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF0t(SmaliParser.F0tContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF1x(SmaliParser.F1xContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFconst(SmaliParser.FconstContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFf1c(SmaliParser.Ff1cContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFt2c(SmaliParser.Ft2cContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFf2c(SmaliParser.Ff2cContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF2x(SmaliParser.F2xContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF3x(SmaliParser.F3xContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFt5c(SmaliParser.Ft5cContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFm5c(SmaliParser.Fm5cContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFmrc(SmaliParser.FmrcContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFm45cc(SmaliParser.Fm45ccContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFm4rcc(SmaliParser.Fm4rccContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFmcustomc(SmaliParser.FmcustomcContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFmcustomrc(SmaliParser.FmcustomrcContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitFtrc(SmaliParser.FtrcContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF31t(SmaliParser.F31tContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF1t(SmaliParser.F1tContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF2t(SmaliParser.F2tContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     *
     * @param ctx
     */
    @Override
    public T visitF2sb(SmaliParser.F2sbContext ctx) {
        return visitChildren(ctx);
    }
}
