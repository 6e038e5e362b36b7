// Stand-in for Mixin 0.8: CallbackInfoReturnable, a callback info that carries the target method's return value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String name, boolean cancellable) { super(name, cancellable); }

    public CallbackInfoReturnable(String name, boolean cancellable, R returnValue) { super(name, cancellable); this.returnValue = returnValue; }

    /** Setting a return value cancels the target method. */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    public R getReturnValue() { return returnValue; }

    public float getReturnValueF() { return returnValue == null ? 0F : ((Number) returnValue).floatValue(); }
}
