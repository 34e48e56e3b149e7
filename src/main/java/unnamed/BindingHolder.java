package unnamed;

public final class BindingHolder {
   public final Binding binding;

   public BindingHolder(Binding b) {
       b.getClass();
      this.binding = b;
   }

}
