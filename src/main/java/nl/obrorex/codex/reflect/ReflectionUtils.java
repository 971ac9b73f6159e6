package nl.obrorex.codex.reflect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Utilities for dealing with java reflection tasks.
 */
public class ReflectionUtils
{
   private static final Logger logger = LoggerFactory.getLogger(ReflectionUtils.class);

   /**
    * Create an instance of a class by using its classname.
    *
    * @param <Type>    base class to which the created instance must conform
    * @param baseClass class to which the created instance must conform
    * @param className fully-qualified classname of a class that has an argument-less constructor and that is an
    *                  instance of baseClass.
    * @return reference to the newly created object or null on failure.
    */
   public static <Type> Type createNamed(Class<Type> baseClass, String className)
   {
      // Null argument arrays make createWithArgs use the argument-less constructor.
      return createNamed(baseClass, className, null, null);
   }

   /**
    * Call a constructor for a named class with provided arguments.
    *
    * @param <Type>         base class to which the created instance must conform
    * @param baseClass      class to which the constructed object must conform
    * @param className      fully qualified classname
    * @param arguments      types of the arguments corresponding to the parameters expected by the constructor to find.
    * @param argumentValues actual arguments.
    * @return reference to the newly created object, or null on failure to construct.
    */
   @SuppressWarnings("unchecked")
   public static <Type> Type createNamed(Class<Type> baseClass, String className, Class<?>[] arguments,
         Object[] argumentValues)
   {
      try
      {
         // Class.forName also initializes the class, so its static initializers run here.
         Class<?> klass = Class.forName(className);
         return baseClass.cast(createWithArgs(klass, arguments, argumentValues));
      }
      catch (ClassNotFoundException e)
      {
         logger.error("class not found: {}", className);
         e.printStackTrace();
      }
      catch (ClassCastException e)
      {
         logger.info("class casting failed: {} -> {}", className, baseClass.getName());
         e.printStackTrace();
      }
      // Null is returned after any caught failure, and the stack trace has already been printed.
      return null;
   }

   /**
    * Calls a constructor for a class.
    *
    * @param klass          Should implement Type
    * @param arguments      Null or an empty array will call the argumentless constructor.
    * @param argumentValues Null or an empty array will call the argumentless constructor.
    * @param <Type>         type to build
    * @return Null on failure.
    */
   @SuppressWarnings("unchecked")
   public static <Type> Type createWithArgs(Class<Type> klass, Class<?>[] arguments, Object[] argumentValues)
   {
      Constructor<?> ctor;
      // If either array is null, both are replaced, so a non-null partner array is ignored.
      if (arguments == null || argumentValues == null)
      {
         arguments = new Class<?>[0];
         argumentValues = new Object[0];
      }

      try
      {
         // getConstructor finds only public constructors whose parameter types match arguments
         // exactly. Subtypes do not match.
         ctor = klass.getConstructor(arguments);
         // An exception thrown inside the constructor arrives wrapped in
         // InvocationTargetException, and null is returned. Uncaught exceptions from newInstance
         // propagate.
         return (Type) ctor.newInstance(argumentValues);
      }
      catch (NoSuchMethodException e)
      {
         logger.error("constructor not found for {}", klass.getName());
         e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
         logger.error("invocation failed for {}", klass.getName());
         e.printStackTrace();
      }
      catch (InstantiationException e)
      {
         logger.error("failed to instantiate {}", klass.getName());
         e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
         logger.error("failed to instantiate {}", klass.getName());
         e.printStackTrace();
      }
      // Every caught reflection failure ends here with null.
      return null;
   }
}
