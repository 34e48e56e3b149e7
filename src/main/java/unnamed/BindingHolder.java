package unnamed;

import androidx.work.impl.model.WorkGenerationalId;

public final class BindingHolder {
   public final WorkGenerationalId binding;

   public BindingHolder(WorkGenerationalId b) {
       b.getClass();
      this.binding = b;
   }

}
